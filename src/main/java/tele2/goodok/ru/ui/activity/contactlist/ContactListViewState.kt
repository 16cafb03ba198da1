/*
 * Sits between the contact list presenter and its attached screens. Each method wraps its call in
 * a ViewCommand, hands that to the command queue, then forwards the call to every attached view.
 * The command's strategy class tells Moxy what to keep for views that attach later: AddToEndSingle
 * keeps only the latest command of that type, OneExecutionState keeps a command until it has run
 * once, and Skip keeps nothing. The same pattern covers both the contact list methods and those
 * inherited from BaseActivityView. Each command is an inner class that stores its arguments, so
 * apply can replay the call on a view.
 */
package tele2.goodok.ru.ui.activity.contactlist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.ui.activity.AbstractActivity

class `ContactListView$$State` : MvpViewState<ContactListView>(), ContactListView {
    /**
     * Stores the list so a view that attaches later gets the last contacts shown; AddToEndSingle
     * replaces any older queued list.
     */
    inner class SetupContactsCommand(val contacts: List<RuleContact>)
        : ViewCommand<ContactListView>("setupContacts", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContactListView) {
            mvpView.setupContacts(contacts)
        }
    }

    override fun setupContacts(contacts: List<RuleContact>) {
        val cmd = SetupContactsCommand(contacts)
        // The command is queued before the view check, so it is recorded even with no view
        // attached and replayed on attach as its strategy allows.
        viewCommands.beforeApply(cmd)
        // With no view, forwarding and afterApply are both skipped; a OneExecutionState command
        // therefore stays queued until some view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.setupContacts(contacts)
        }

        // afterApply lets the strategy keep or drop the command now that the views have run it.
        viewCommands.afterApply(cmd)
    }

    /**
     * Has no arguments; it stays queued only until some view has run it once.
     */
    inner class OnContactDeletedCommand
        : ViewCommand<ContactListView>("onContactDeleted", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ContactListView) {
            mvpView.onContactDeleted()
        }
    }

    override fun onContactDeleted() {
        val cmd = OnContactDeletedCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.onContactDeleted()
        }

        viewCommands.afterApply(cmd)
    }

    /**
     * Uses the Skip strategy: if no view is attached when add-contact is requested, nothing is
     * stored and the navigation never happens.
     */
    inner class OpenAddContactCommand(val alreadyAdded: List<RuleContact>)
        : ViewCommand<ContactListView>("openAddContact", SkipStrategy::class.java) {
        override fun apply(mvpView: ContactListView) {
            mvpView.openAddContact(alreadyAdded)
        }
    }

    override fun openAddContact(alreadyAdded: List<RuleContact>) {
        val cmd = OpenAddContactCommand(alreadyAdded)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.openAddContact(alreadyAdded)
        }

        viewCommands.afterApply(cmd)
    }

    /**
     * The dialog commands use Skip, so a dialog raised while no view is attached is not shown
     * later.
     */
    inner class ShowAccessDeniedDialogCommand
        : ViewCommand<ContactListView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ContactListView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    override fun showAccessDeniedDialog() {
        val cmd = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showAccessDeniedDialog()
        }

        viewCommands.afterApply(cmd)
    }

    /**
     * Carries the already-resolved message text, so the view needs no resource lookup.
     */
    inner class ShowErrorDialogCommand(val message: String)
        : ViewCommand<ContactListView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ContactListView) {
            mvpView.showErrorDialog(message)
        }
    }

    override fun showErrorDialog(message: String) {
        val cmd = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return

        for (view in views) {
            view.showErrorDialog(message)
        }

        viewCommands.afterApply(cmd)
    }

    // ===== BaseActivityView =====

    inner class ShowProgressCommand: ViewCommand<ContactListView>(
            "showProgress", AddToEndSingleStrategy::class.java) {
        /**
         * An expression body that only forwards; these BaseActivityView commands take the same
         * queue-then-forward path as the ones above.
         */
        override fun apply(mvpView: ContactListView) = mvpView.showProgress()
    }

    /**
     * Show and hide are separate types, so both can be queued. Example: show, hide, show leaves
     * the queue as [hide, show], so a replay ends with the progress showing.
     */
    inner class HideProgressCommand: ViewCommand<ContactListView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContactListView) = mvpView.hideProgress()
    }

    inner class ShowNoNetworkScreenCommand: ViewCommand<ContactListView>(
            "showNoNetworkScreen",
            OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ContactListView) = mvpView.showNoNetworkScreen()
    }

    /**
     * Carries the error code for replay and is kept until its first execution.
     */
    inner class OpenErrorCommand(val errorCode: Int): ViewCommand<ContactListView>(
            "openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ContactListView) = mvpView.openError(errorCode)
    }

    /**
     * The listener may be null and is passed unchanged to the view.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?):
            ViewCommand<ContactListView>(
            "onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ContactListView) = mvpView.onLogoutSucceed(listener)
    }

    /**
     * Uses Skip, so a network alert raised with no view attached is dropped.
     */
    inner class ShowNetworkAlertCommand: ViewCommand<ContactListView>(
            "showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: ContactListView) = mvpView.showNetworkAlert()
    }

    override fun showProgress() {
        val cmd = ShowProgressCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(cmd)
    }

    override fun hideProgress() {
        val cmd = HideProgressCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(cmd)
    }

    override fun showNoNetworkScreen() {
        val cmd = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        for (view in views) view.showNoNetworkScreen()
        viewCommands.afterApply(cmd)
    }

    override fun openError(errorCode: Int) {
        val cmd = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        for (view in views) view.openError(errorCode)
        viewCommands.afterApply(cmd)
    }

    /**
     * Follows the same order as the other methods: queue, then stop if no view is attached, then
     * forward, then afterApply.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val cmd = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        for (view in views) view.onLogoutSucceed(listener)
        viewCommands.afterApply(cmd)
    }

    override fun showNetworkAlert() {
        val cmd = ShowNetworkAlertCommand()
        viewCommands.beforeApply(cmd)
        if (hasNotView()) return
        for (view in views) view.showNetworkAlert()
        viewCommands.afterApply(cmd)
    }

}
