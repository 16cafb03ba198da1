/*
 * Supplies the presenter's Moxy view state, making a new GudokDayItemView$$State on each request.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GudokDayItemPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `GudokDayItemView$$State`()
    }
}
