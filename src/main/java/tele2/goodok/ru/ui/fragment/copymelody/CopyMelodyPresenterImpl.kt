/*
 * Validates a phone number entered on the copy-melody screen and loads that subscriber's melodies,
 * reporting every outcome through the view state. performCopyMelodies first resolves the signed-in
 * user's own number when authorized. checkAndLoad then runs isValidData and, only if it passes,
 * loadMelodies. loadMelodies checks the network, shows progress and fetches the melodies through
 * AbonentMelodyUtil. It then maps the result, or the parsed error, to a screen or a dialog.
 */
package tele2.goodok.ru.ui.fragment.copymelody

import io.reactivex.rxjava3.core.Maybe

import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.AbonentMelodyUtil
import tele2.goodok.ru.utils.TextUtils

class CopyMelodyPresenterImpl(
        private val networkManager: NetworkManager,
        private val resourcesRepository: ResourcesRepository,
        private val userProfileRepository: UserProfileRepository,
        private val abonentMelodyUtil: AbonentMelodyUtil
) : AbstractCopyMelodyPresenter() {

        override fun performCopyMelodies(phone: String) {
                // Authorized users get their own number emitted; for unauthorized ones the Maybe
                // is empty, so no user number is available.
                val userMsisdnMaybe = userProfileRepository.isAuthorized()
                        .flatMapMaybe { if (it) userProfileRepository.getUserMsisdn().toMaybe() else Maybe.empty() }

                executeMaybe(
                        userMsisdnMaybe,
                        { userPhoneNumber ->
                                checkAndLoad(phone, userPhoneNumber)
                        },
                        {
                                // Without a user number the default null is used, and
                                // phone.equals(null, ignoreCase = true) is false, so the
                                // self-number check cannot fail.
                                checkAndLoad(phone)
                        }
                )
        }

        private fun checkAndLoad(phone: String, userPhoneNumber: String? = null) {
                if (isValidData(phone, userPhoneNumber))
                        loadMelodies(phone)
        }

        private fun isValidData(phone: String?, userPhone: String?): Boolean {
                if (phone.isNullOrBlank()) {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_wrong_number))
                        return false
                }

                // Here phone is known to be non-null; a 10-digit input fails the length test and
                // gets the same wrong-number message as a blank one.
                if (phone.length < 11 || !TextUtils.isNumeric(phone)) {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_wrong_number))
                        return false
                }

                // Entering one's own number is rejected with a separate message; the comparison is
                // on exact text, so any textual difference lets it pass.
                if(phone.equals(userPhone, ignoreCase = true)){
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_wrong_number_self))
                        return false
                }

                return true
        }

        private fun loadMelodies(phone: String) {

                // Checked before showProgress so an offline attempt never leaves the progress
                // indicator showing.
                if (!networkManager.isNetworkAvailable()) {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
                        return
                }

                viewState.showProgress()

                // Both callbacks hide progress first; an empty result is reported as no melodies
                // available rather than as an error.
                executeSingle(
                        abonentMelodyUtil.getAbonentMelodiesSingle(phone),

                        onSuccess = {
                                viewState.hideProgress()

                                if (it.isEmpty())
                                        viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_not_available))
                                else
                                        viewState.openSubscriberMelodies(it)

                        },

                        onFailure = {
                                viewState.hideProgress()

                                val error = parseErrorFromThrowable(it)
                                when {
                                        "\"ACCESS_DENIED\"".equals(error, ignoreCase = true) -> {
                                                // The expected text includes literal double quotes,
                                                // so it matches only an error string that still
                                                // carries them.
                                                viewState.showAccessDeniedDialog()
                                        }
                                        "wrong_operator".equals(error, ignoreCase = true) -> {
                                                viewState.showErrorDialog(resourcesRepository.getString(R.string.only_for_tele2))
                                        }
                                        "user_inactive".equals(error, ignoreCase = true) -> {
                                                viewState.showErrorDialog(resourcesRepository.getString(R.string.only_for_tele2))
                                        }
                                        else -> {
                                                // Any other code, including a null parse result,
                                                // falls back to the common alert.
                                                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                                        }
                                }


                        }
                )

        }



}
