/*
 * Gives Moxy a new RadioView$$State each time the presenter asks for its view state.
 */
package tele2.goodok.ru.ui.fragment.radio

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RadioPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RadioView$$State`()
    }
}
