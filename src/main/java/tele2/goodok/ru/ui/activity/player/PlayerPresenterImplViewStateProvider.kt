package tele2.goodok.ru.ui.activity.player

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy looks this class up by name
class `PlayerPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a new PlayerView$$State on each call.
     */
    override fun getViewState(): MvpViewState<out MvpView?> =
            `PlayerView$$State`()
}
