/*
 * Gives moxy the generated view-state class to use for ServiceConnectPresenterImpl.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ServiceConnectPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ServiceConnectView$$State`()
}
