/*
 * Supplies Moxy with a new GudokDayContract state object each time the presenter's view state is
 * requested.
 */
package tele2.goodok.ru.ui.activity.gudokday

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `GudokDayPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GudokDayContract$$State`()
}
