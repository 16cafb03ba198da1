/*
 * Declares the add-contact presenter's own calls, replaceAll and setContacts, on top of the shared
 * activity presenter operations.
 */
package tele2.goodok.ru.ui.activity.addcontact

import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface AddContactPresenter : BaseActivityPresenter {

    fun replaceAll(number: String, contact: String)
    fun setContacts(contacts: List<RuleContact>)

}
