/*
 * Loads the user's contacts from the content repository, keyed by the MSISDN from the profile
 * repository, and drives the contact list view through progress, list and error commands. The
 * cached contacts list doubles as the loaded flag: the first resume triggers a load, and reload,
 * remove and add do nothing until it is set. A successful delete runs the load again, and that
 * load hides the progress when it finishes. An error whose parsed text is the quoted ACCESS_DENIED
 * shows the access-denied dialog, and any other error shows a generic alert.
 */
package tele2.goodok.ru.ui.activity.contactlist

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class ContactListPresenterImpl(private val resourcesRepository: ResourcesRepository,
                               private val userProfileRepository: UserProfileRepository,
                               private val userContentRepository: UserContentRepository)
    : AbstractContactListPresenter(userProfileRepository, userContentRepository) {

    /**
     * Null until the first successful load; a failed load leaves it null, so the next onResume
     * tries again.
     */
    private var contacts: List<RuleContact>? = null
    private val notInitialized get() = contacts == null
    private val initialized get() = !notInitialized

    override fun onResume() {
        super.onResume()
        if (notInitialized) loadContacts()
    }

    private fun loadContacts() {
        viewState.showProgress()
        executeSingle(getLoadContactsSingle(), onSuccess = {
            contacts = it
            viewState.hideProgress()
            viewState.setupContacts(it)
        }, onError = {
            viewState.hideProgress()
            if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), ignoreCase = true))
                viewState.showAccessDeniedDialog()
            else
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        })
    }

    /**
     * The MSISDN lookup has to finish before the contact request, because the contacts are fetched
     * for that number.
     */
    private fun getLoadContactsSingle(): Single<List<RuleContact>> = userProfileRepository.getUserMsisdn()
            .flatMap { userContentRepository.getContacts(it) }

    override fun reloadContacts() {
        startWhenResumed {
            if (initialized) loadContacts()
        }
    }

    override fun removeContact(contact: RuleContact) {
        if (notInitialized) return
        val contactId = contact.id
        viewState.showProgress()
        // Progress is not hidden on success; loadContacts shows it again and hides it once the
        // refreshed list arrives or fails.
        executeCompletable(getDeleteContactCompletable(contactId), onComplete = {
            viewState.onContactDeleted()
            loadContacts()
        }, onError = {
            viewState.hideProgress()
            if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), ignoreCase = true))
                viewState.showAccessDeniedDialog()
            else
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        })
    }

    private fun getDeleteContactCompletable(contactId: Int): Completable = userProfileRepository.getUserMsisdn()
            .flatMapCompletable { userContentRepository.removeContact(it, contactId) }

    override fun addContactClicked() {
        if (initialized) viewState.openAddContact(contacts!!)
    }

}
