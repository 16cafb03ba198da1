/*
 * Hands Moxy a new MainView$$State as the view state for MainPresenterImpl.
 */
package tele2.goodok.ru.ui.activity.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MainPresenterImpl$$ViewStateProvider` :
    ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MainView$$State`()
}
