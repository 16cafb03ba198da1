/*
 * Moxy view state placed between the presenter and the upload screen, recording commands so a view
 * that attaches later can be brought up to date. Each override wraps its arguments in a command,
 * lets the command's strategy update the queue in beforeApply, stops if no view is attached, and
 * otherwise calls every attached view directly before letting the strategy tidy the queue in
 * afterApply. On attach, Moxy replays the queue by calling each command's apply. Each command
 * class's strategy has to match the annotation on UploadOldUgcView for replay to behave as the
 * interface declares.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.ui.activity.AbstractActivity

// Moxy resolves the view state class by this generated name
open class `UploadOldUgcView$$State` : MvpViewState<UploadOldUgcView?>(), UploadOldUgcView {
    /**
     * Every override below follows the same four steps, traced once here.
     */
    override fun onMelodyLoaded(title: String?, duration: Int, fileName: String?) {
        val command = OnMelodyLoadedCommand(title, duration, fileName)
        // Runs before the attachment check, so the OneExecution strategy queues the command even
        // when no view is attached.
        viewCommands!!.beforeApply(command)
        // Returning here skips afterApply, so the queued command stays and is applied when a view
        // attaches.
        if (hasNotView()) return
        // Attached views are called directly here, not through the command's apply.
        for (view in views) {
            view!!.onMelodyLoaded(title, duration, fileName)
        }
        // For OneExecution this removes the just-delivered command so a later attach does not get
        // it again.
        viewCommands!!.afterApply(command)
    }

    /**
     * OneExecution: authorization opens once, either now or on the next attach.
     */
    override fun openAuthorization() {
        val command = OpenAuthorizationCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.openAuthorization()
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * Skip: beforeApply does not queue it, so with no view attached the permission request is lost
     * rather than replayed.
     */
    override fun requestExternalStoragePermission() {
        val command = RequestExternalStoragePermissionCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.requestExternalStoragePermission()
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * OneExecution: a view attaching after the upload still receives the success notice once.
     */
    override fun onUploadedSuccess() {
        val command = OnUploadedSuccessCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.onUploadedSuccess()
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * Skip: the dialog shows only on a view attached at call time.
     */
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.showAccessDeniedDialog()
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * Skip: a null message is passed through unchanged, and nothing is stored for replay.
     */
    override fun showErrorDialog(message: String?) {
        val command = ShowErrorDialogCommand(message)
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.showErrorDialog(message)
        }
        viewCommands!!.afterApply(command)
    }

    override fun showConfirmDialogActivateService(phone: String?) {
        val command = ShowConfirmDialogActivateServiceCommand(phone)
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.showConfirmDialogActivateService(phone)
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * OneExecution: toggles sent while detached are all queued, not replaced, and replay in the
     * order sent.
     */
    override fun notifyToggleChanged(isPlaying: Boolean) {
        val command = NotifyToggleChangedCommand(isPlaying)
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.notifyToggleChanged(isPlaying)
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * OneExecution: progress updates pile up while detached and are replayed in order on attach,
     * each with the values captured at call time.
     */
    override fun setPlayingProgress(progress: Int, duration: Int) {
        val command = SetPlayingProgressCommand(progress, duration)
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.setPlayingProgress(progress, duration)
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * AddToEndSingle: beforeApply drops an earlier command of the same kind and appends this one,
     * and afterApply keeps it, so it is replayed on every attach.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.showProgress()
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * Keeps its own latest entry beside showProgress's, so whichever of the two was sent later
     * sits last in the queue and takes effect on replay.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.hideProgress()
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * OneExecution: the no-network screen opens once, on attach if no view is present now.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.showNoNetworkScreen()
        }
        viewCommands!!.afterApply(command)
    }

    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.openError(errorCode)
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * OneExecution: the queue holds a reference to the listener until the command is delivered.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.onLogoutSucceed(listener)
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * Skip: the alert reaches only views attached at call time.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands!!.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view!!.showNetworkAlert()
        }
        viewCommands!!.afterApply(command)
    }

    /**
     * The first ViewCommand argument is the command's tag; the second names the strategy class
     * Moxy uses for this command.
     */
    inner class OnMelodyLoadedCommand(
        val title: String?,
        val duration: Int,
        val fileName: String?
    ) : ViewCommand<UploadOldUgcView?>("onMelodyLoaded", OneExecutionStateStrategy::class.java) {
        /**
         * Reached only when the queue is replayed to an attaching view.
         */
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.onMelodyLoaded(title, duration, fileName)
        }

    }

    inner class OpenAuthorizationCommand :
        ViewCommand<UploadOldUgcView?>("openAuthorization", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.openAuthorization()
        }
    }

    /**
     * SkipStrategy never puts this command in the queue, so replay never calls its apply.
     */
    inner class RequestExternalStoragePermissionCommand :
        ViewCommand<UploadOldUgcView?>("requestExternalStoragePermission", SkipStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.requestExternalStoragePermission()
        }
    }

    inner class OnUploadedSuccessCommand :
        ViewCommand<UploadOldUgcView?>("onUploadedSuccess", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.onUploadedSuccess()
        }

    }

    inner class ShowAccessDeniedDialogCommand :
        ViewCommand<UploadOldUgcView?>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.showAccessDeniedDialog()
        }
    }

    inner class ShowErrorDialogCommand(val message: String?) :
        ViewCommand<UploadOldUgcView?>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.showErrorDialog(message)
        }
    }

    inner class ShowConfirmDialogActivateServiceCommand(val phone: String?) :
        ViewCommand<UploadOldUgcView?>("showConfirmDialogActivateService", SkipStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.showConfirmDialogActivateService(phone)
        }

    }

    /**
     * Each instance keeps its own flag, so queued toggles replay in the order they were sent.
     */
    inner class NotifyToggleChangedCommand(val isPlaying: Boolean) :
        ViewCommand<UploadOldUgcView?>("notifyToggleChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.notifyToggleChanged(isPlaying)
        }

    }

    inner class SetPlayingProgressCommand(val progress: Int, val duration: Int) :
        ViewCommand<UploadOldUgcView?>("setPlayingProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.setPlayingProgress(progress, duration)
        }

    }

    /**
     * AddToEndSingle keeps at most one instance of this class in the queue.
     */
    inner class ShowProgressCommand :
        ViewCommand<UploadOldUgcView?>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.showProgress()
        }
    }

    /**
     * Tracked separately from ShowProgressCommand, so both may sit in the queue together.
     */
    inner class HideProgressCommand :
        ViewCommand<UploadOldUgcView?>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<UploadOldUgcView?>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.showNoNetworkScreen()
        }
    }

    /**
     * Carries the error code so a view attaching later still receives it once.
     */
    inner class OpenErrorCommand(val errorCode: Int) :
        ViewCommand<UploadOldUgcView?>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.openError(errorCode)
        }

    }

    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) :
        ViewCommand<UploadOldUgcView?>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.onLogoutSucceed(listener)
        }

    }

    /**
     * Skip strategy, so this command is never replayed.
     */
    inner class ShowNetworkAlertCommand :
        ViewCommand<UploadOldUgcView?>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: UploadOldUgcView?) {
            mvpView!!.showNetworkAlert()
        }
    }
}
