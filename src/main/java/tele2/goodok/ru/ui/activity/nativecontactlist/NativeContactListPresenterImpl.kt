/*
 * Presenter for a screen listing the device's contacts. checkPermissions loads the contacts when
 * both contact permissions are granted. Otherwise it asks the view for a dialog or a permission
 * request, chosen by a stored first-request flag. The permission result comes back through
 * restartGetContactsIfAllPermissionGranted, which either loads or closes the screen. Loaded
 * contacts are sorted, cached in contacts and pushed to the view, and onSearchTextChanged filters
 * that cache.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import moxy.InjectViewState
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

@InjectViewState
class NativeContactListPresenterImpl(
        private val context: Context,
        private val localSettingsRepository: LocalSettingsRepository,
        private val deviceContentRepository: DeviceContentRepository,
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository): AbstractNativeContactListPresenter(userProfileRepository, userContentRepository) {

    /**
     * Sorted list from the last successful load. It stays null until then, and every search result
     * is derived from it.
     */
    private var contacts: List<RuleContact>? = null

    override fun checkPermissions() {
        startWhenResumed {

            val getRead = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
            val getWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)

            // Both READ_CONTACTS and WRITE_CONTACTS must be granted to load; if either one is
            // missing, the code takes the request path.
            if (getRead == PackageManager.PERMISSION_GRANTED && getWrite == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                val single = localSettingsRepository.isFirstRequestPermissionContact()
                executeSingle(single, {
                    // A true flag shows the access dialog with needOpenSettings false; a false
                    // flag asks the view to request the permissions.
                    if (it) {
                        viewState.showAccessContactDialog(false)
                    } else {
                        viewState.readWritePermission()
                    }
                })
            }
        }
    }

    override fun onSearchTextChanged(query: String?) {
        if (query.isNullOrBlank()) {
            viewState.onContactsLoaded(contacts)
        } else {
            // Case-insensitive prefix match on title: query "an" keeps "Anna" and "ANDREW" but not
            // "Ivan". A null cache stays null.
            viewState.onContactsLoaded(contacts?.filter { it.title.startsWith(query, true) })
        }
    }

    override fun restartGetContactsIfAllPermissionGranted(grantResults: IntArray) {
        // Expects exactly two results, both granted; any other size or any denial closes the
        // screen.
        if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            viewState.close()
        }
    }

    private fun loadContacts() {
        startWhenResumed {
            val single = deviceContentRepository.getAllRuleContacts()
                    .map { it.toMutableList() }
                    .doOnSuccess { list ->
                        list.sortWith(Comparator { contact1, contact2 ->
                            val n1 = contact1.title
                            val n2 = contact2.title
                            // Case-insensitive order, so "anna" sorts before "Boris", although a
                            // plain comparison would put it after because lowercase letters come
                            // after uppercase.
                            n1.compareTo(n2, true)
                        })
                    }
            executeSingle(single, {
                contacts = it
                viewState.onContactsLoaded(it)
            }, {
                viewState.showErrorDialog()
            })
        }
    }
}
