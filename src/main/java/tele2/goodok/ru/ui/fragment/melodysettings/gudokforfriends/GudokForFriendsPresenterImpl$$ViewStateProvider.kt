/*
 * Supplies Moxy with a new `GudokForFriendsView$$State` as this presenter's view state.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `GudokForFriendsPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GudokForFriendsView$$State`()
}
