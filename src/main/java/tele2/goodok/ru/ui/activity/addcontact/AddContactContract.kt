/*
 * Add-contact view contract whose Moxy annotations set queuing: one-shot errors are delivered
 * once, the duplicate-name error keeps only its latest message, and Skip calls reach only an
 * already attached view.
 */
package tele2.goodok.ru.ui.activity.addcontact

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.ui.base.BaseActivityView

interface AddContactContract : BaseActivityView {

    @OneExecution
    fun showErrorEnterPhoneNumber(errorMessage: String)
    @OneExecution
    fun showErrorWrongFormatPhoneNumber(errorMessage: String)
    @OneExecution
    fun showErrorDuplicateContact(errorMessage: String)
    @AddToEndSingle
    fun showErrorDuplicateName(errorMessage: String)
    @Skip
    fun closeActivity()
    @Skip
    fun showAccessDeniedDialog()
    @Skip
    fun showErrorDialog(message: String)

}
