/*
 * Moxy view state for the add-contact screen: the presenter calls it as if it were the view, and
 * it records each call as a command object, forwards the call to every attached view, and keeps or
 * drops the command according to its strategy, so views attached later get the right calls
 * replayed. Each method follows the same order: build the command, call beforeApply to queue it,
 * stop if no view is attached, call all views, then call afterApply. Command tags and strategies
 * match the annotations on AddContactContract and the base view.
 */
package tele2.goodok.ru.ui.activity.addcontact

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * Implements AddContactContract itself, so presenter code can call viewState methods without
 * knowing whether a view is attached.
 */
class `AddContactContract$$State` : MvpViewState<AddContactContract>(), AddContactContract {

    //region =============================== ViewCommands ====================================

    inner class ShowErrorEnterPhoneNumberCommand(val errorMessage: String)
        : ViewCommand<AddContactContract>("showErrorEnterPhoneNumber", OneExecutionStateStrategy::class.java) {
        /**
         * apply replays the stored call with the captured argument; OneExecution drops the command
         * once it has been applied, so the error is not shown again when a view re-attaches.
         */
        override fun apply(mvpView: AddContactContract) {
            mvpView.showErrorEnterPhoneNumber(errorMessage)
        }
    }

    inner class ShowErrorWrongFormatPhoneNumberCommand(val errorMessage: String)
        : ViewCommand<AddContactContract>("showErrorWrongFormatPhoneNumber", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.showErrorWrongFormatPhoneNumber(errorMessage)
        }
    }

    inner class ShowErrorDuplicateContactCommand(val errorMessage: String)
        : ViewCommand<AddContactContract>("showErrorDuplicateContact", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.showErrorDuplicateContact(errorMessage)
        }
    }

    /**
     * AddToEndSingle: a new duplicate-name error replaces the earlier queued one and moves to the
     * end, so a re-attached view sees only the latest message.
     */
    inner class ShowErrorDuplicateNameCommand(val errorMessage: String)
        : ViewCommand<AddContactContract>("showErrorDuplicateName", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.showErrorDuplicateName(errorMessage)
        }
    }

    /**
     * Skip: never stored, so closing happens only if a view is attached at the moment of the call.
     */
    inner class CloseActivityCommand
        : ViewCommand<AddContactContract>("closeActivity", SkipStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.closeActivity()
        }
    }

    /**
     * Also Skip, so an access-denied dialog requested while no view is attached is lost.
     */
    inner class ShowAccessDeniedDialogCommand
        : ViewCommand<AddContactContract>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowErrorDialogCommand(val message: String)
        : ViewCommand<AddContactContract>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.showErrorDialog(message)
        }
    }

    //endregion

    //region ======================================== BaseView =========================================

    inner class ShowProgressCommand
        : ViewCommand<AddContactContract>("showProgress", AddToEndSingleStrategy::class.java) {
        // Show and hide are separate AddToEndSingle commands, each kept once at its latest
        // position. For example, showProgress, hideProgress, showProgress leaves the queue as hide
        // then show, so a newly attached view ends up showing progress.
        override fun apply(mvpView: AddContactContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<AddContactContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand
        : ViewCommand<AddContactContract>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int)
        : ViewCommand<AddContactContract>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.openError(errorCode)
        }
    }

    /**
     * Holds the listener until the command runs once, so a view attached after logout finishes
     * still receives it.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?)
        : ViewCommand<AddContactContract>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Skip: a network alert raised while detached is not shown later.
     */
    inner class ShowNetworkAlertCommand
        : ViewCommand<AddContactContract>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: AddContactContract) {
            mvpView.showNetworkAlert()
        }
    }

    //endregion

    override fun showErrorEnterPhoneNumber(errorMessage: String) {
        val command = ShowErrorEnterPhoneNumberCommand(errorMessage)
        // beforeApply lets the command's strategy add it to the queue or prune the queue, and it
        // comes first so the command is saved even when no view is attached.
        viewCommands.beforeApply(command)

        // With no view, the return leaves the queued command for replay on attach; afterApply is
        // not reached, so OneExecution commands survive until a view gets them.
        if (hasNotView()) return
        // views may hold several attached views, and each one gets the call.
        views.forEach { it.showErrorEnterPhoneNumber(errorMessage) }

        // afterApply lets the strategy drop one-shot commands now that they have been delivered.
        viewCommands.afterApply(command)
    }

    override fun showErrorWrongFormatPhoneNumber(errorMessage: String) {
        val command = ShowErrorWrongFormatPhoneNumberCommand(errorMessage)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.showErrorWrongFormatPhoneNumber(errorMessage) }

        viewCommands.afterApply(command)
    }

    override fun showErrorDuplicateContact(errorMessage: String) {
        val command = ShowErrorDuplicateContactCommand(errorMessage)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.showErrorDuplicateContact(errorMessage) }

        viewCommands.afterApply(command)
    }

    override fun showErrorDuplicateName(errorMessage: String) {
        val command = ShowErrorDuplicateNameCommand(errorMessage)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.showErrorDuplicateName(errorMessage) }

        viewCommands.afterApply(command)
    }

    override fun closeActivity() {
        val command = CloseActivityCommand()
        viewCommands.beforeApply(command)

        // For Skip commands beforeApply stores nothing, so this early return simply discards the
        // call.
        if (hasNotView()) return
        views.forEach { it.closeActivity() }

        viewCommands.afterApply(command)
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.showAccessDeniedDialog() }

        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.showErrorDialog(message) }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNoNetworkScreen() }
        viewCommands.afterApply(command)
    }

    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.openError(errorCode) }
        viewCommands.afterApply(command)
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        // If logout completes while no view is attached, the command waits and the view's
        // onLogoutSucceed runs on the next attach.
        if (hasNotView()) return
        views.forEach { it.onLogoutSucceed(listener) }

        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { it.showNetworkAlert() }

        viewCommands.afterApply(command)
    }
}
