package tele2.goodok.ru.ui.fragment.nightgudokinfo

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider and the view state by their generated names
class `NightGudokInfoPresenterImpl$$ViewStateProvider` :
    ViewStateProvider() {
    /**
     * Each call builds a new generated view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> =
        `NightGudokInfoView$$State`()
}
