/*
 * Hands Moxy a new GudokDayView$$State instance to hold this presenter's view state.
 */
package tele2.goodok.ru.ui.fragment.gudokday

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `GudokDayPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GudokDayView$$State`()
    }
}
