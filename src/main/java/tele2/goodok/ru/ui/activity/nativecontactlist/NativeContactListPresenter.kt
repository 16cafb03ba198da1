/*
 * Presenter calls the native contact list screen makes for search input, permission checks and
 * permission results.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface NativeContactListPresenter : BaseActivityPresenter {

    fun onSearchTextChanged(query: String?)

    fun restartGetContactsIfAllPermissionGranted(grantResults: IntArray)

    fun checkPermissions()
}
