/*
 * Runs the gudok day activation flow for one category. A tap on activate checks authorization,
 * then a region flag, then the user's number and two status checks. It then either activates at
 * once or asks the view to confirm. Every path ends in activateGudokDay, with reverse false for
 * the friend flow and true for the self flow. Failures are mapped to dialogs by error code.
 */
package tele2.goodok.ru.ui.activity.gudokday

import io.reactivex.rxjava3.core.Single
import moxy.InjectViewState
import tele2.goodok.ru.data.RegionManager
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class GudokDayPresenterImpl(
    private val gudokActivateUtil: GudokActivateUtil,
    private val profileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : AbstractGudokDayPresenter(profileRepository, userContentRepository) {

    /**
     * Late-initialized, so reading it before initializeValues throws; activation and the friend
     * dialog both depend on that call having run.
     */
    lateinit var category: Category

    companion object {
        /**
         * The codes keep their literal double quotes, so an error matches only when the parsed
         * value carries the quotes too; the comparison ignores case.
         */
        private const val NO_MONEY = "\"NO_MONEY\""
        private const val TOO_MUCH_MELODIES = "\"TOO_MUCH_MELODIES\""
    }

    override fun initializeValues(category: Category?) {
        // A null category fails here with a NullPointerException instead of leaving the field
        // unset.
        this.category = category!!
    }

    /**
     * The flag is passed with the category id to the activation call; the friend flow uses false
     * and the self flow uses true.
     */
    internal fun activateGudokDay(isNeedReverse: Boolean) {
        executeCompletable(
            gudokActivateUtil.getActivateGudokDayCompletable(category.id, isNeedReverse),
            { onGudokDaySuccess() },
            ::onGudokDayActivationFailed
        )
    }

    private fun onGudokDaySuccess() {
        viewState.hideProgress()
        viewState.showMessageDialogGudokDay()
    }

    /**
     * Hides progress first so every outcome ends the loading state; any code not matched below
     * falls to the generic activation error dialog.
     */
    internal fun onGudokDayActivationFailed(th: Throwable) {
        viewState.hideProgress()
        val error = parseErrorFromThrowable(th)
        when {
            TextUtils.equalsIgnoreCase(error, NO_MONEY) -> {
                viewState.showErrorDialogNoHaveMoney()
            }
            TextUtils.equalsIgnoreCase(error, TOO_MUCH_MELODIES) -> {
                viewState.showErrorDialogTooManyMelody()
            }
            TextUtils.equalsIgnoreCase(error, "\"ALREADY_PRESENT\"") -> {
                viewState.showErrorDialogAlready()
            }
            TextUtils.equalsIgnoreCase(error, "\"ACCESS_DENIED\"") -> {
                viewState.showAccessDeniedDialog()
            }
            else -> {
                viewState.showMessageDialogActivateError()
            }
        }
    }

    /**
     * An empty number is returned as is; anything else is masked for display.
     */
    internal fun checkMsisdn(msisdn: String): String =
        if (msisdn.isNotEmpty()) {
            TextUtils.maskPhone(msisdn)
        } else {
            msisdn
        }

    override fun onActivateClicked() {
        checkAuthorized()
    }

    private fun checkAuthorized() {
        startWhenResumed {
            // Unauthorized users go to authorization, and authorized ones continue to the region
            // check.
            executeSingle(
                profileRepository.isAuthorized(),
                { authorized ->
                    if (!authorized) {
                        viewState.openAuthorization()
                    } else {
                        checkRegion()
                    }
                })
        }
    }

    override fun checkRegion() {
        startWhenResumed {

            // With this region flag on, the plus sheet replaces the friend flow entirely.
            if (RegionManager.getInstance().region.regionService.isActiveRevers2) {
                viewState.openGudokPlusSheet()
            } else {
                checkAndSetupMelodyForFriend()
            }
        }
    }

    override fun setupMelodyForFriend() {
        executeSingle(
            profileRepository.isAuthorized(),
            { authorized ->
                if (!authorized) {
                    viewState.openAuthorization()
                } else {
                    checkAndSetupMelodyForFriend()
                }
            })
    }

    private fun checkAndSetupMelodyForFriend() {
        // Nothing is shown when the user is not authorized or the number is blank, because the
        // callback simply does nothing.
        executeSingle(profileRepository.getAuthorizedWithMsisdn(), { (first, msisdn) ->
            if (first && !msisdn.isNullOrBlank()) {

                val rbtSingle = profileRepository.getRbtStatus(msisdn, false)
                val plusSingle = profileRepository.getPlusStatus(msisdn, false)

                // Zip waits for both status checks and carries the number along in the Triple for
                // the callback.
                val single = Single.zip(
                    rbtSingle,
                    plusSingle,
                    { a, b -> Triple(a, b, msisdn) })
                executeSingle(
                    single,
                    { (rbtActive, plusActive, msisdn) ->
                        if (rbtActive && plusActive) {
                            activateGudokDay(false)
                        } else {
                            viewState.showConfirmDialogSetupMelodyForFriend(
                                category.id.toInt(),
                                checkMsisdn(msisdn)
                            )
                        }
                    }
                )
            }
        })
    }

    override fun onSetupActivateGudokConfirmed() {
        activateGudokDay(false)
    }

    override fun setupMelodyForSelf() {
        executeSingle(
            profileRepository.isAuthorized(),
            { authorized ->
                if (!authorized) {
                    viewState.openAuthorization()
                } else {
                    checkAndSetupMelodyForSelf()
                }
            })
    }

    private fun checkAndSetupMelodyForSelf() {
        // Mirrors the friend check, but activates with the reverse flag set, and its dialog
        // carries only the masked number with no category id.
        executeSingle(profileRepository.getAuthorizedWithMsisdn(), { (first, msisdn) ->
            if (first && !msisdn.isNullOrBlank()) {

                val rbtSingle = profileRepository.getRbtStatus(msisdn, false)
                val plusSingle = profileRepository.getPlusStatus(msisdn, false)
                val single = Single.zip(
                    rbtSingle,
                    plusSingle,
                    { a, b -> Triple(a, b, msisdn) })

                executeSingle(
                    single,
                    { (rbtActive, plusActive, msisdn) ->
                        if (rbtActive && plusActive) {
                            activateGudokDay(true)
                        } else {
                            viewState.showConfirmDialogSetupMelodyForSelf(
                                checkMsisdn(msisdn)
                            )
                        }
                    }
                )
            }
        })
    }

    /**
     * Handles confirmation from the self dialog; the friend dialog confirms through
     * onSetupActivateGudokConfirmed.
     */
    override fun onSetupActivateReverseConfirmed() {
        activateGudokDay(true)
    }
}
