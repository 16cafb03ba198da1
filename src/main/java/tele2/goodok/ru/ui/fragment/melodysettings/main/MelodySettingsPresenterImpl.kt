/*
 * Fetches the subscriber's Plus status once and passes it to the view. Resume and retry both run
 * initialize until a result arrives. With no network it shows the no-network screen and stops;
 * otherwise it chains the number lookup into the status lookup.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.main

import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.repository.UserProfileRepository

class MelodySettingsPresenterImpl(
    private val userProfileRepository: UserProfileRepository,
    private val networkManager: NetworkManager
) : AbstractMelodySettingsPresenter() {

    /**
     * Set only inside the result callback, so no network or a failed request leaves it false and
     * the next resume retries.
     */
    private var initialized = false

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            initialize()
        }
    }

    private fun initialize() {
        if (!networkManager.isNetworkAvailable()) {
            viewState.showNoNetworkScreen()
            return
        }
        val single = userProfileRepository.getUserMsisdn().flatMap { userProfileRepository.getPlusStatus(it, false) }
        executeSingle(single, { plusActive ->
            initialized = true
            viewState.onInitialized(plusActive)
        })
    }

    override fun retry() {
        if (!initialized) {
            initialize()
        }
    }
}
