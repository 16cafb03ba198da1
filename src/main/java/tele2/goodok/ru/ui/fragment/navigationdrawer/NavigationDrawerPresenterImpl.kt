/*
 * Loads whether the user is authorized, together with their phone number, and pushes that to the
 * drawer view with the number masked.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer

import moxy.InjectViewState
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class NavigationDrawerPresenterImpl(
    private val userProfileRepository: UserProfileRepository,
    private val networkManager: NetworkManager
): AbstractNavigationDrawerPresenter(){

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the login block is refreshed each time the fragment comes back
        // to the foreground.
        updateLoginBlock()
    }

    override fun updateLoginBlock(){
        startWhenResumed{
            executeSingle(userProfileRepository.getAuthorizedWithMsisdn(), { (isLogin,phone) ->
                viewState.updateLoginBlock(isLogin,phone?.let {
                    TextUtils.maskPhone(it)
                })
            })
        }
    }
}
