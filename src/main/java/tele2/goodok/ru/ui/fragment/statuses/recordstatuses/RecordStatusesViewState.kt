/*
 * Implements RecordStatusesView by turning each call into a ViewCommand, so the presenter can call
 * it whether or not a fragment is attached. Every method follows the same order. It builds the
 * command, then lets the command's strategy update the stored queue in beforeApply. It stops there
 * if no view is attached; otherwise it forwards the call to each attached view and lets the
 * strategy prune the queue in afterApply. Commands left in the queue are replayed to views that
 * attach later, so each command's strategy decides what survives a detach.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

class `RecordStatusesView$$State` : MvpViewState<RecordStatusesView>(), RecordStatusesView {
    override fun showProgress() {
        val command = ShowProgressCommand()
        // beforeApply runs before the attachment check, so the command is queued according to its
        // strategy even with no view attached. Moving it below the return would lose every command
        // sent while detached.
        viewCommands.beforeApply(command)
        // With no view attached the call ends here, and afterApply is not run, so queued commands
        // wait for the next attach.
        if (hasNotView()) return

        // Several views may be attached to one state, and each receives the call.
        views.forEach { it.showProgress() }
        // afterApply is where OneExecutionStateStrategy removes the command that was just applied.
        // Skip and AddToEndSingle commands are left as they are.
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

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.hideNoNetworkScreen() }
        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showNetworkAlert() }
        viewCommands.afterApply(command)
    }

    /**
     * Skip here matches the annotation on the interface. The mic dialog is shown only if a view is
     * attached when the call is made.
     */
    override fun showAccessMicDialog(firstTime: Boolean) {
        val command = ShowAccessMicDialogCommand(firstTime)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showAccessMicDialog(firstTime) }
        viewCommands.afterApply(command)
    }

    override fun switchUiState(state: Int) {
        val command = SwitchUiStateCommand(state)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.switchUiState(state) }
        viewCommands.afterApply(command)
    }

    override fun setupDuration(duration: Int) {
        val command = SetupDurationCommand(duration)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setupDuration(duration) }
        viewCommands.afterApply(command)
    }

    override fun setIsRecording(isRecording: Boolean) {
        val command = SetIsRecordingCommand(isRecording)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setIsRecording(isRecording) }
        viewCommands.afterApply(command)
    }

    /**
     * Each progress update is queued separately. With setupRecordProgress(10) then
     * setupRecordProgress(20) while detached, both are replayed on attach, 10 first, so the view
     * ends at 20.
     */
    override fun setupRecordProgress(progress: Int) {
        val command = SetupRecordProgressCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setupRecordProgress(progress) }
        viewCommands.afterApply(command)
    }

    override fun setIsPlaying(isPlaying: Boolean) {
        val command = SetIsPlayingCommand(isPlaying)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setIsPlaying(isPlaying) }
        viewCommands.afterApply(command)
    }

    override fun setupPlayingProgress(progress: Int, duration: Int) {
        val command = SetupPlayingProgressCommand(progress, duration)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setupPlayingProgress(progress, duration) }
        viewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.close() }
        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showErrorDialog(message) }
        viewCommands.afterApply(command)
    }

    override fun showConfirmCancelRecordDialog() {
        val command = ShowConfirmCancelRecordDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showConfirmCancelRecordDialog() }
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command tag, set to the method name, and the second
     * picks the strategy class the queue consults. AddToEndSingleStrategy drops an earlier queued
     * command of the same kind before appending. Show and hide are separate kinds. Calling show,
     * hide, show while detached leaves hide then show in the queue, so the view ends with progress
     * shown.
     */
    inner class ShowProgressCommand
        : ViewCommand<RecordStatusesView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<RecordStatusesView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.hideProgress()
        }
    }

    /**
     * OneExecutionStateStrategy keeps each call in the queue until it has been applied once to an
     * attached view, then removes it.
     */
    inner class ShowNoNetworkScreenCommand
        : ViewCommand<RecordStatusesView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand
        : ViewCommand<RecordStatusesView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    /**
     * SkipStrategy leaves the queue untouched, so a network alert sent while no view is attached
     * is never shown.
     */
    inner class ShowNetworkAlertCommand
        : ViewCommand<RecordStatusesView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.showNetworkAlert()
        }
    }

    /**
     * firstTime is stored in the command, so the value passed at call time is what the view
     * receives.
     */
    inner class ShowAccessMicDialogCommand(val firstTime: Boolean)
        : ViewCommand<RecordStatusesView>("showAccessMicDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.showAccessMicDialog(firstTime)
        }
    }

    /**
     * state is forwarded unchanged; its meaning is defined by the view implementation.
     */
    inner class SwitchUiStateCommand(val state: Int)
        : ViewCommand<RecordStatusesView>("switchUiState", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.switchUiState(state)
        }
    }

    inner class SetupDurationCommand(val duration: Int)
        : ViewCommand<RecordStatusesView>("setupDuration", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.setupDuration(duration)
        }
    }

    inner class SetIsRecordingCommand(val isRecording: Boolean)
        : ViewCommand<RecordStatusesView>("setIsRecording", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.setIsRecording(isRecording)
        }
    }

    inner class SetupRecordProgressCommand(val progress: Int)
        : ViewCommand<RecordStatusesView>("setupRecordProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.setupRecordProgress(progress)
        }
    }

    inner class SetIsPlayingCommand(val isPlaying: Boolean)
        : ViewCommand<RecordStatusesView>("setIsPlaying", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.setIsPlaying(isPlaying)
        }
    }

    /**
     * Progress and duration travel in one command, so they are always replayed together and never
     * out of step.
     */
    inner class SetupPlayingProgressCommand(val progress: Int, val duration: Int)
        : ViewCommand<RecordStatusesView>("setupPlayingProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.setupPlayingProgress(progress, duration)
        }
    }

    /**
     * A close requested while no view is attached is dropped and will not run on a later attach.
     */
    inner class CloseCommand
        : ViewCommand<RecordStatusesView>("close", SkipStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.close()
        }
    }

    /**
     * An error message sent while detached is discarded rather than shown on reattach.
     */
    inner class ShowErrorDialogCommand(val message: String)
        : ViewCommand<RecordStatusesView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.showErrorDialog(message)
        }
    }

    inner class ShowConfirmCancelRecordDialogCommand()
        : ViewCommand<RecordStatusesView>("showConfirmCancelRecordDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: RecordStatusesView) {
            mvpView.showConfirmCancelRecordDialog()
        }
    }
}
