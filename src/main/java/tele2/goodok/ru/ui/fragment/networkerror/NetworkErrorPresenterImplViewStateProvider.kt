/*
 * Gives Moxy a new NetworkErrorViewState for NetworkErrorPresenterImpl each time one is requested.
 */
package tele2.goodok.ru.ui.fragment.networkerror

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NetworkErrorPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = NetworkErrorViewState()
}
