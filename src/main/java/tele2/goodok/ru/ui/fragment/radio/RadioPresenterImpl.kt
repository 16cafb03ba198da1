/*
 * Decides what the radio screen shows and runs radio activation. On resume, checkRadioStatus
 * either shows the no-network screen or, for an authorized user, loads the radio status by msisdn
 * and passes it to initView. updateServicesStatus first waits for the number's service state to
 * load, then sends the user to authorization, straight to activation, or to an activation
 * confirmation. When activation or the reverse service fails, an ACCESS_DENIED code, with or
 * without quotes, leads to its own dialog, and any other error leads to a generic one.
 */
package tele2.goodok.ru.ui.fragment.radio

import io.reactivex.rxjava3.core.Single
import moxy.InjectViewState
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class RadioPresenterImpl(

    private val userServiceStateUtil: UserServiceStateUtil,

    private val gudokActivateUtil: GudokActivateUtil,

    val userProfileRepository: UserProfileRepository,

    private val networkManager: NetworkManager

) : AbstractRadioPresenter() {

    /**
     * The check runs on every resume, so the view catches status changes made while the screen was
     * hidden.
     */
    override fun onResume() {
        super.onResume()

        checkRadioStatus()
    }

    private fun checkRadioStatus() {
        // The network test runs before the progress indicator, so an offline user sees only the
        // no-network screen.
        if (!networkManager.isNetworkAvailable()) {
            viewState.showNoNetworkScreen()
            return
        }

        startWhenResumed {
            viewState.showProgress()

            executeSingle(
                single = userProfileRepository.isAuthorized().flatMap { isAuthorized ->
                    if (isAuthorized) {
                        userProfileRepository.getUserMsisdn().flatMap { msisdn ->
                            userProfileRepository.getRadioStatus(msisdn)
                        }
                    } else {
                        // Signed-out users skip the profile calls, and the view is set up as if
                        // the radio were off.
                        Single.just(false)
                    }
                },
                onSuccess = {
                    viewState.hideProgress()
                    viewState.initView(it)
                },
                onError = {
                    viewState.hideProgress()
                    viewState.showErrorDialogAlertCommon()
                }
            )
        }
    }

    /**
     * Обновление статуса радио, перед тем как мы проверяем активно ли радио,
     * мы должны дождаться загрузки информации об услугах номера
     */
    override fun updateServicesStatus() {
        startWhenResumed {
            viewState.showProgress()

            executeSingle(
                single = userServiceStateUtil
                    .getLoadServiceStateCompletable()
                    .andThen(getUserStatus()),
                onSuccess = { (isAuthorized, msisdn, isSubscribed) ->
                    viewState.hideProgress()
                    when {
                        // Authorization is tested first, so the empty msisdn that getUserStatus
                        // returns for signed-out users never reaches the confirmation dialog.
                        !isAuthorized -> viewState.openAuthorization()
                        // A true RFT status goes straight to activation with no confirmation;
                        // otherwise the user is asked to confirm, with their msisdn shown.
                        isSubscribed -> subscribeToRadioService()
                        else -> viewState.showConfirmActivateRadioOption(msisdn)
                    }
                },
                onError = {
                    onLoadServiceStateFailed(it)
                }
            )
        }
    }

    /**
     * Returns the triple (authorized, msisdn, subscribed); the false flag is passed to
     * getRftStatus as it is.
     */
    private fun getUserStatus(): Single<Triple<Boolean, String, Boolean>> {
        return userProfileRepository.isAuthorized()
            .flatMap { isAuthorized ->
                if (isAuthorized) {
                    userProfileRepository.getUserMsisdn().flatMap { msisdn ->
                        userProfileRepository.getRftStatus(msisdn, false)
                            .map { isSubscribed ->
                                Triple(true, msisdn, isSubscribed)
                            }
                    }
                } else {
                    // A signed-out user yields (false, "", false), which updateServicesStatus
                    // sends to authorization.
                    Single.just(Triple(false, "", false))
                }
            }
    }

    /**
     * Progress is shown here but not hidden on success, because the callbacks in
     * subscribeToRadioService hide it.
     */
    override fun setupReverseService() {
        viewState.showProgress()

        executeCompletable(
            completable = gudokActivateUtil.getActivateReverseCompletable(),
            onComplete = {
                subscribeToRadioService()
            },
            onError = {
                onLoadServiceStateFailed(it)
            }
        )
    }


    /**
     * Shared failure path for loading service state and enabling the reverse service; it hides
     * progress before it picks a dialog.
     */
    fun onLoadServiceStateFailed(throwable: Throwable) {
        viewState.hideProgress()

        val error = parseErrorFromThrowable(throwable)

        // Код ошибки может прийти как в кавычках, так и без них
        if (TextUtils.equalsIgnoreCase(error, "\"ACCESS_DENIED\"") ||
            TextUtils.equalsIgnoreCase(error, "ACCESS_DENIED")) {
            // Here access denied also starts the request-code flow, unlike the plain dialog shown
            // when activation itself is denied.
            viewState.showAccessDeniedDialogAndActivateRequestCode()
        } else {
            viewState.showErrorDialogActivateError()
        }
    }

    override fun subscribeToRadioService() {
        startWhenResumed {
            // This method never shows progress itself; both callbacks hide the indicator shown by
            // its callers.
            executeCompletable(
                completable = userProfileRepository.getUserMsisdn()
                    .flatMapCompletable { msisdn -> userProfileRepository.activateRadioService(msisdn) },
                onComplete = {
                    viewState.hideProgress()
                    viewState.initView(true)
                    viewState.showMessageDialog()
                },
                onError = {
                    viewState.hideProgress()
                    val error = parseErrorFromThrowable(it)
                    if (TextUtils.equalsIgnoreCase(error, "\"ACCESS_DENIED\"") ||
                        error.equals("ACCESS_DENIED", ignoreCase = true)) {
                        viewState.showAccessDeniedDialog()
                    } else {
                        viewState.showErrorDialogAlertCommon()
                    }
                }
            )
        }
    }

    /**
     * Retry reruns the whole check, including the network test.
     */
    override fun retry() {
        checkRadioStatus()
    }
}
