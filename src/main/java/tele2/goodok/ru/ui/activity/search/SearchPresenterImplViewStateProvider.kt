/*
 * Supplies Moxy with a new `SearchView$$State` whenever this presenter's view state is requested.
 */
package tele2.goodok.ru.ui.activity.search

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SearchPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SearchView$$State`()
    }

}
