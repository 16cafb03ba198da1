/*
 * Checks a new rule contact and saves it for the signed-in user, reporting each outcome to the
 * view. replaceAll picks the contact name, fetches the user's MSISDN and, once it arrives, runs
 * isValidData; only a passing check reaches saveContact, which sends the add request. The
 * duplicate checks use the list from setContacts, so that list must be set before replaceAll for
 * them to apply.
 */
package tele2.goodok.ru.ui.activity.addcontact

import moxy.InjectViewState
import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class AddContactPresenterImpl(val resourcesRepository: ResourcesRepository,
                              private val userContentRepository: UserContentRepository, private  val userProfileRepository: UserProfileRepository) : AbstractAddContactPresenter(userProfileRepository, userContentRepository) {

    /**
     * Existing contacts from setContacts; while this is null or empty, isValidData skips the
     * duplicate checks.
     */
    private  var сontactsList: List<RuleContact>? = null

    override fun replaceAll(number: String, contact: String) {

        // Only spaces are stripped, so "  " becomes empty and the number serves as the name;
        // otherwise the untrimmed input is kept.
        val replaceSpaces = contact.replace(" ".toRegex(), "")
        val contactName = if (replaceSpaces.isEmpty()) {
            number
        } else {
            contact
        }

        val source = userProfileRepository.getUserMsisdn()
        // Validation and saving wait for the user's MSISDN, which becomes the first argument of
        // saveContact, while the entered number is passed as the pattern.
        executeSingle(source,onSuccess = {
            if (isValidData(contactName, number)) {
                saveContact(it, contactName, number)
            }
        })
    }

    override fun setContacts(contactsList: List<RuleContact>) {
        this.сontactsList = contactsList
    }

    /**
     * Checks the number, then every stored contact, without stopping at the first failure, so one
     * call can show several errors: "7900123456" has 10 characters and fails the length check, and
     * a contact whose title also matches adds the duplicate-name error.
     */
    private fun isValidData(contactName: String, msisdn: String?): Boolean {

        var isValid = true

        if (msisdn == null || msisdn.isEmpty() || msisdn.length < 11) {
            viewState.showErrorEnterPhoneNumber(resourcesRepository.getString(R.string.alert_rule_contact_msisdn))
            isValid = false
        } else if (!TextUtils.isNumeric(msisdn)) {
            viewState.showErrorWrongFormatPhoneNumber(resourcesRepository.getString(R.string.wrong_number_format))
            isValid = false
        }

        val contactsList = сontactsList

        if (contactsList?.isNotEmpty() == true) {
            val size = contactsList.size

            for (i in 0 until size) {

                if (TextUtils.equalsIgnoreCase(contactsList[i].getMSISDN(), msisdn)) {
                    viewState.showErrorDuplicateContact(resourcesRepository.getString(R.string.alert_rule_contact_exsist))
                    isValid = false
                }

                if (TextUtils.equalsIgnoreCase(contactsList[i].title, contactName)) {
                    viewState.showErrorDuplicateName(resourcesRepository.getString(R.string.alert_rule_contact_name_exsist))
                    isValid = false
                }
            }
        }

        return isValid
    }

    private fun saveContact(msisdn: String, title: String, pattern: String) {

        startWhenResumed {
            // Progress shows on subscribe and hides on both outcomes. Success closes the screen.
            // An error string equal to "ACCESS_DENIED", quote marks included and in any case,
            // opens the access-denied dialog instead of the generic one.
            executeCompletable(userContentRepository.addContact(msisdn, title, pattern), onComplete = {
                viewState.hideProgress()
                viewState.closeActivity()
            }, onError = {
                viewState.hideProgress()
                val error = parseErrorFromThrowable(it)
                if ("\"ACCESS_DENIED\"".equals(error, ignoreCase = true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                }
            }, onSubscribe = {
                viewState.showProgress()
            })
        }
    }
    companion object {
        private const val SUCCESS = "\"SUCCESS\""
    }
}
