/*
 * Gives Moxy a new ArtistContract$$State instance to use as ArtistPresenterImpl's view state.
 */
package tele2.goodok.ru.ui.activity.artist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ArtistPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ArtistContract$$State`()
    }

}
