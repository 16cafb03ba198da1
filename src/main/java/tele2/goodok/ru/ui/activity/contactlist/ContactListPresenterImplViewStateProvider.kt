/*
 * Gives Moxy the view state for ContactListPresenterImpl: a new ContactListView$$State that
 * records view commands and replays them.
 */
package tele2.goodok.ru.ui.activity.contactlist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ContactListPresenterImpl$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ContactListView$$State`()
}
