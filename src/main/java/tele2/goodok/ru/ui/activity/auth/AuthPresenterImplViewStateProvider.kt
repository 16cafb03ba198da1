/*
 * Tells Moxy to use the AuthView state object, which holds view commands for AuthPresenterImpl.
 */
package tele2.goodok.ru.ui.activity.auth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthView$$State`()
    }
}
