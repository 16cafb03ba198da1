/*
 * Supplies the Moxy view state for AddContactPresenterImpl; each getViewState call creates a new
 * AddContactContract$$State.
 */
package tele2.goodok.ru.ui.activity.addcontact

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AddContactPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AddContactContract$$State`()
    }
}
