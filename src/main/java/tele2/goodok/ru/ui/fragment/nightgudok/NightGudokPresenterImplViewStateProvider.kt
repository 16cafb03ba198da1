/*
 * Gives Moxy a new NightGudokView$$State instance as the view state for this presenter.
 */
package tele2.goodok.ru.ui.fragment.nightgudok

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NightGudokPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NightGudokView$$State`()
    }
}
