package tele2.goodok.ru.ui.activity.searchresult

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by its class name
open class `SearchResultPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a new view state for the presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SearchResultView$$State`()
    }
}
