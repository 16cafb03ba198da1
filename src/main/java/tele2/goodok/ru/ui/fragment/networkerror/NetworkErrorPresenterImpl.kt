/*
 * On back, the screen closes if a network is available again; otherwise the view shows an internet
 * snackbar and stays open.
 */
package tele2.goodok.ru.ui.fragment.networkerror

import moxy.InjectViewState
import tele2.goodok.ru.data.device.NetworkManager

@InjectViewState
class NetworkErrorPresenterImpl(
        private val networkManager: NetworkManager
) : AbstractNetworkErrorPresenter() {

    override fun goBack() {
        if (networkManager.isNetworkAvailable()) {
            viewState.close()
        } else {
            viewState.showInternetSnackBar()
        }
    }
}
