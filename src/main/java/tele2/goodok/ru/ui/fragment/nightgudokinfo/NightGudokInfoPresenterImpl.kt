/*
 * Drives a screen that decides whether the user may activate the night service and then activates
 * it. On resume it checks authorization and RBT status, then night status, to enable or disable
 * the button. A click re-checks and either opens auth or sends the activation. Each step chains Rx
 * Singles from UserProfileRepository and runs them through executeSingle or executeCompletable.
 * Every step shows progress before it starts, and each success and error callback hides it first
 * and then updates viewState.
 */
package tele2.goodok.ru.ui.fragment.nightgudokinfo

import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.NightGudokRuleUtil

class NightGudokInfoPresenterImpl(
    private val nightGudokRuleUtil: NightGudokRuleUtil,
    private val userProfileRepository: UserProfileRepository,
    private val resourcesRepository: ResourcesRepository,
    private val networkManager: NetworkManager
) : AbstractNightGudokInfoPresenter() {

    /**
     * The status is re-read on every resume, so the button reflects changes made while the screen
     * was away.
     */
    override fun onResume() {
        super.onResume()

        initialize()
    }

    private fun initialize() {
        // Execution continues after the no-internet notice, so progress is still shown and the
        // request is still made.
        if (!networkManager.isNetworkAvailable()) {
            viewState.showNoInternet()
        }
        viewState.showProgress()
        // For example, authorized with active RBT gives Pair(true, true) and goes on to
        // loadOptionStatus. Unauthorized gives Pair(false, false) and disables the button.
        val src = userProfileRepository.isAuthorized()
            .flatMap { isAuth ->
                if (isAuth) {
                    userProfileRepository.getUserMsisdn()
                        .flatMap { userProfileRepository.getRbtStatus(it, false) }
                        .map { isActive -> Pair(isAuth, isActive) }
                } else Single.just(Pair(false, false))
            }
        executeSingle(
            src,
            { (isAuth, isActive) ->
                viewState.hideProgress()
                if (isAuth && isActive) loadOptionStatus()
                else viewState.setupButton(false)
            },
            {
                viewState.hideProgress()
                viewState.setupButton(false)
            }
        )
    }

    private fun loadOptionStatus() {
        viewState.showProgress()
        val src = userProfileRepository.isAuthorized()
            .flatMap { isAuth ->
                if (isAuth) {
                    // The button state is the inverse of the night status: if night is active, the
                    // button is disabled. A failed status fetch becomes true, so the button is
                    // enabled. Only failures from isAuthorized or getUserMsisdn reach the error
                    // callback.
                    userProfileRepository.getUserMsisdn()
                        .flatMap { userProfileRepository.getNightGudokStatus(it) }
                        .map { isActive -> !isActive }
                        .onErrorReturnItem(true)
                } else Single.just(true)
            }
        executeSingle(
            src,
            { isEnabled ->
                viewState.hideProgress()
                viewState.setupButton(isEnabled)
            },
            {
                viewState.hideProgress()
                val err = parseErrorFromThrowable(it)
                // The comparison includes the quote characters and ignores case.
                if ("\"ACCESS_DENIED\"".equals(err, true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                }
            }
        )
    }

    override fun onActivateOptionClicked() {
        checkForActivation()
    }

    private fun checkForActivation() {
        viewState.showProgress()
        // The value named isActive in the callback is really "needs auth". It is true when
        // unauthorized or when RBT is inactive. For example, authorized with inactive RBT gives
        // !false = true and opens auth, while active RBT gives false and connects.
        val src = userProfileRepository.isAuthorized()
            .flatMap { isAuth ->
                if (!isAuth) {
                    Single.just(true)
                } else {
                    userProfileRepository.getUserMsisdn()
                        .flatMap { userProfileRepository.getRbtStatus(it, false) }
                        .map { isActive -> !isActive }
                }
            }
        executeSingle(
            src,
            { isActive ->
                viewState.hideProgress()
                if (isActive) {
                    viewState.openAuth()
                } else {
                    connectNightGudok()
                }
            },
            {
                viewState.hideProgress()
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            }
        )
    }

    private fun connectNightGudok() {
        viewState.showProgress()
        // After a successful activation the button is disabled, because the service is now
        // present.
        val src = userProfileRepository.getUserMsisdn()
            .flatMapCompletable { userProfileRepository.activateNightGudokService(it) }
        executeCompletable(
            src,
            {
                viewState.hideProgress()
                viewState.showMessageDialog(resourcesRepository.getString(R.string.night_successful_add))
                viewState.setupButton(false)
            },
            {
                viewState.hideProgress()
                val err = parseErrorFromThrowable(it)
                // Known error codes map to specific messages, and any other code falls through to
                // the generic alert.
                if ("\"NO_MONEY\"".equals(err, true))
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.no_money))
                else if ("\"TOO_MUCH_MELODIES\"".equals(err, true))
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_melody))
                else if ("\"ALREADY_PRESENT\"".equals(err, true))
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.night_already_present))
                else if ("\"ACCESS_DENIED\"".equals(err, true))
                    viewState.showAccessDeniedDialog()
                else viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            }
        )
    }

    override fun onAuthorized() {
        // After authorization the same check runs again, handed to startWhenResumed instead of
        // being run directly.
        startWhenResumed {
            checkForActivation()
        }
    }
}
