package tele2.goodok.ru.ui.fragment.owngudok

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider"
class `OwnGudokPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a new state object, so presenters never share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `OwnGudokView$$State`()
}
