/*
 * Moxy view state for the statuses screen: the presenter calls it as if it were the view, and each
 * method wraps the call in a command, lets that command's strategy record or ignore it, then
 * forwards the call to every attached view. beforeApply runs before the view check, so a command
 * can be queued even when no view is attached. The early return then leaves it queued for replay
 * when a view attaches. afterApply runs only after delivery, and that is where a one-shot command
 * is removed so it is not replayed.
 */
package tele2.goodok.ru.ui.fragment.statuses.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.Status

// Moxy locates the view state by this class name
class `StatusesView$$State` : MvpViewState<StatusesView>(), StatusesView {
    /**
     * Every override below follows this same order: build the command, beforeApply, return if no
     * view, deliver, afterApply.
     */
    override fun openAuthForStatuses() {
        val command = OpenAuthForStatusesCommand()
        // With OneExecutionStateStrategy this appends the command to the queue.
        viewCommands.beforeApply(command)

        // Returning before afterApply keeps the one-shot command queued, so the next view to
        // attach runs it once and it is then removed.
        if (hasNotView()) return

        // views may hold more than one attached view, and each one receives the call.
        views.forEach {
            it.openAuthForStatuses()
        }

        // For this strategy the command is removed here, so a view that attaches later does not
        // open authorization again.
        viewCommands.afterApply(command)
    }

    /**
     * Queue handling in this class is decided by the strategy class passed here, because that is
     * what viewCommands uses.
     */
    inner class OpenAuthForStatusesCommand :
        ViewCommand<StatusesView>("openAuthForStatuses", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.openAuthForStatuses()
        }
    }

    /**
     * Declared in BaseFragmentView; its command uses SkipStrategy, so nothing is queued.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        // Under SkipStrategy, returning here means the alert is lost if no view is attached.
        if (hasNotView()) return

        views.forEach {
            it.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowNetworkAlertCommand :
        ViewCommand<StatusesView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.showNetworkAlert()
        }
    }

    /**
     * AddToEndSingleStrategy removes any earlier SetupStatusesCommand before appending this one.
     * If lists A and then B are set while detached, the attaching view receives only B.
     */
    override fun setupStatuses(statuses: List<Status>) {
        val command = SetupStatusesCommand(statuses)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.setupStatuses(statuses)
        }

        // This strategy leaves the command queued after delivery, so a recreated view is handed
        // the latest list again.
        viewCommands.afterApply(command)
    }

    inner class SetupStatusesCommand(val statuses: List<Status>) : ViewCommand<StatusesView>("setupStatuses", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.setupStatuses(statuses)
        }
    }

    override fun openTutorial() {
        val command = OpenTutorialCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openTutorial()
        }

        viewCommands.afterApply(command)
    }

    inner class OpenTutorialCommand : ViewCommand<StatusesView>("openTutorial", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.openTutorial()
        }
    }

    /**
     * The status travels inside the command, so a delayed replay opens the editor for the same
     * status that was passed in.
     */
    override fun openEditStatus(status: Status) {
        val command = OpenEditStatusCommand(status)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openEditStatus(status)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenEditStatusCommand(val status: Status) :
        ViewCommand<StatusesView>("openEditStatus", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.openEditStatus(status)
        }
    }

    /**
     * Under SkipStrategy the code reaches only views attached at call time and is never replayed.
     */
    override fun openError(code: Int) {
        val command = OpenErrorCommand(code)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openError(code)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenErrorCommand(val code: Int) : ViewCommand<StatusesView>("openError", SkipStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.openError(code)
        }
    }

    /**
     * One-shot like openAuthForStatuses: queued while detached, run once, then dropped.
     */
    override fun openAuthorization() {
        val command = OpenAuthorizationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openAuthorization()
        }

        viewCommands.afterApply(command)
    }

    inner class OpenAuthorizationCommand() : ViewCommand<StatusesView>("openAuthorization", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.openAuthorization()
        }
    }

    override fun openCreateStatus() {
        val command = OpenCreateStatusCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openCreateStatus()
        }

        viewCommands.afterApply(command)
    }

    inner class OpenCreateStatusCommand : ViewCommand<StatusesView>("openCreateStatus", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.openCreateStatus()
        }
    }

    /**
     * The phone string is held by the command until a view attaches and runs it.
     */
    override fun openConnectServiceDialog(phone: String) {
        val command = OpenConnectServiceDialogCommand(phone)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.openConnectServiceDialog(phone)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenConnectServiceDialogCommand(val phone: String) :
        ViewCommand<StatusesView>("openConnectServiceDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.openConnectServiceDialog(phone)
        }
    }

    /**
     * The permission request is not queued, so calling this while detached asks for nothing.
     */
    override fun showPermissionDialog(permissions: Array<String>) {
        val command = ShowPermissionDialogCommand(permissions)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showPermissionDialog(permissions)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPermissionDialogCommand(val permissions: Array<String>) :
        ViewCommand<StatusesView>("showPermissionDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.showPermissionDialog(permissions)
        }
    }

    /**
     * Under SkipStrategy an error message raised while detached is never shown.
     */
    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showErrorDialog(message)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorDialogCommand(val message: String) :
        ViewCommand<StatusesView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.showErrorDialog(message)
        }
    }

    /**
     * The retry dialog for this status is shown only if a view is attached now.
     */
    override fun showRetryDialog(status: Status) {
        val command = ShowRetryDialogCommand(status)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showRetryDialog(status)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRetryDialogCommand(val status: Status) :
        ViewCommand<StatusesView>("showRetryDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.showRetryDialog(status)
        }
    }

    /**
     * Dropped when no view is attached, like the other Skip commands.
     */
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showAccessDeniedDialog()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAccessDeniedDialogCommand() :
        ViewCommand<StatusesView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    /**
     * AddToEndSingleStrategy matches by command class, so this replaces only an earlier
     * ShowProgressCommand and never a HideProgressCommand. Show, hide, show while detached leaves
     * the queue as hide, show, so the attaching view replays them in that order and ends with
     * progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<StatusesView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.showProgress()
        }
    }

    /**
     * Mirrors showProgress. Show then hide while detached leaves show, hide queued, so the replay
     * ends with progress hidden.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<StatusesView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.hideProgress()
        }
    }

    /**
     * Declared in BaseFragmentView; this class queues it as one-shot, so it is replayed once if it
     * was called while detached.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<StatusesView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.showNoNetworkScreen()
        }
    }

    /**
     * Also one-shot. If show and hide were both called while detached, an attaching view runs both
     * in call order and ends hidden, after which both commands are removed.
     */
    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Removed from the queue after it runs, so later attaches do not hide the screen again.
     */
    inner class HideNoNetworkScreenCommand : ViewCommand<StatusesView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: StatusesView) {
            mvpView.hideNoNetworkScreen()
        }
    }

}
