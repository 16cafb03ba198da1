/*
 * Gives Moxy a new SplashView state object each time one is requested for the splash presenter.
 */
package tele2.goodok.ru.ui.activity.splash

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SplashPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `SplashView$$State`()
}
