/*
 * Supplies the view state for RecordUgcPresenterImpl by returning a new RecordUgcView$$State on
 * each call.
 */
package tele2.goodok.ru.ui.activity.recordugc

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RecordUgcPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `RecordUgcView$$State`()
    }
}
