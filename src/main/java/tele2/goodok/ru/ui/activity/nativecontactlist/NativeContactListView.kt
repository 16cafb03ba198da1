/*
 * Screen contract for the device contact list: contacts arrive once through onContactsLoaded,
 * while dialogs, permission requests and close reach only the views present at the call.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.ui.base.BaseActivityView

interface NativeContactListView: BaseActivityView {

    @OneExecution
    fun onContactsLoaded(mutableList: List<RuleContact>?)

    @Skip
    fun showAccessContactDialog(needOpenSettings: Boolean)

    @Skip
    fun readWritePermission()

    @Skip
    fun showErrorDialog()

    @Skip
    fun close()
}
