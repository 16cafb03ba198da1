/*
 * Tells Moxy which view-state to build for NativeContactListPresenterImpl: a new
 * NativeContactListView$$State on each call.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NativeContactListPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `NativeContactListView$$State`()
    }
}
