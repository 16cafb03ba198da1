/*
 * Actions the contact list screen sends its presenter: reload the list, remove one contact, and
 * start adding one.
 */
package tele2.goodok.ru.ui.activity.contactlist

import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface ContactListPresenter: BaseActivityPresenter {
    fun reloadContacts()
    fun removeContact(contact: RuleContact)
    fun addContactClicked()
}
