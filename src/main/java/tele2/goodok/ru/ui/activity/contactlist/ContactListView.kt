/*
 * Screen commands for the contact list. Each Moxy strategy decides replay: only the latest list is
 * kept, the deletion notice runs once, and dialogs and navigation are not kept when no view is
 * attached.
 */
package tele2.goodok.ru.ui.activity.contactlist

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.ui.base.BaseActivityView

interface ContactListView: BaseActivityView {

    @AddToEndSingle fun setupContacts(contacts: List<RuleContact>)
    @OneExecution fun onContactDeleted()
    @Skip fun openAddContact(alreadyAdded: List<RuleContact>)
    @Skip fun showAccessDeniedDialog()
    @Skip fun showErrorDialog(message: String)

}
