/*
 * Gives the presenter a new RecordStatusesView$$State, through which its commands reach the view.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RecordStatusesPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RecordStatusesView$$State`()
}
