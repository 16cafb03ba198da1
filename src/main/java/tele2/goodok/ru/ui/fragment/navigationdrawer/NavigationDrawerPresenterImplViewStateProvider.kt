package tele2.goodok.ru.ui.fragment.navigationdrawer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider"
class `NavigationDrawerPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new state object that buffers commands for views attached later.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NavigationDrawerView$$State`()
    }
}
