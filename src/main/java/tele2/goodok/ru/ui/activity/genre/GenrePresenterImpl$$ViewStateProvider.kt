/*
 * Supplies Moxy with a new GenreView$$State each time it asks for this presenter's view state.
 */
package tele2.goodok.ru.ui.activity.genre

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GenrePresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GenreView$$State`()
    }
}
