/*
 * Gives Moxy a fresh StatusesView$$State instance as this presenter's view state.
 */
package tele2.goodok.ru.ui.fragment.statuses.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StatusesPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StatusesView$$State`()
    }
}
