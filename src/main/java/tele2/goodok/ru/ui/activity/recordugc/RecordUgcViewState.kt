/*
 * Stands between a presenter and its RecordUgcView instances, turning every view call into a
 * ViewCommand so Moxy can keep, collapse or drop it by strategy and replay kept commands when a
 * view attaches. Each override follows one order: build the command, let the strategy update the
 * queue, stop if no view is attached, call every attached view directly, then let the strategy
 * clean up. The inner command classes hold the call's arguments and call the same view method
 * again in apply, tagged with the method name and a strategy class.
 */
package tele2.goodok.ru.ui.activity.recordugc

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * The views set and the viewCommands queue come from MvpViewState. views holds the views attached
 * right now, which may be none or several.
 */
class `RecordUgcView$$State` : MvpViewState<RecordUgcView>(), RecordUgcView {

    /**
     * Worked example: switchRecording(true) then switchRecording(false) with no view attached
     * leaves only the false command queued. AddToEndSingle drops the earlier entry with the same
     * tag, so a view that attaches later sees only the final state.
     */
    override fun switchRecording(isRecording: Boolean) {
        val command = SwitchRecordingCommand(isRecording)
        // beforeApply runs before the attached check so the command is queued even when no view is
        // present; otherwise a view that attaches later would never receive it.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so a one-execution command stays queued until an
        // attaching view replays it.
        if (hasNotView()) return
        views.forEach { it.switchRecording(isRecording) }
        // afterApply runs after delivery. AddToEndSingle leaves the command queued for future
        // attaches, while one-execution strategies remove it here.
        viewCommands.afterApply(command)
    }

    override fun setCancelState() {
        val command = SetCancelStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setCancelState() }
        viewCommands.afterApply(command)
    }

    override fun setRecordedState(melodyTitle: String, soundFile: SoundFile) {
        val command = SetRecordedStateCommand(melodyTitle, soundFile)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setRecordedState(melodyTitle, soundFile) }
        viewCommands.afterApply(command)
    }

    /**
     * One-execution: while no view is attached, each progress tick is queued on its own. Ticks 1,
     * 2 and 3 are replayed as three calls in that order when a view attaches, then removed.
     */
    override fun recordProgress(seconds: Int) {
        val command = RecordProgressCommand(seconds)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.recordProgress(seconds) }
        viewCommands.afterApply(command)
    }

    override fun switchPlayButton(isPlaying: Boolean) {
        val command = SwitchPlayButtonCommand(isPlaying)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.switchPlayButton(isPlaying) }
        viewCommands.afterApply(command)
    }

    /**
     * Position and duration travel in one command, so a replay never pairs a position with a
     * different duration.
     */
    override fun playerProgress(seconds: Int, durationInSeconds: Int) {
        val command = PlayerProgressCommand(seconds, durationInSeconds)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.playerProgress(seconds, durationInSeconds) }
        viewCommands.afterApply(command)
    }

    override fun authorizeForUpload() {
        val command = AuthorizeForUploadCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.authorizeForUpload() }
        viewCommands.afterApply(command)
    }

    override fun onUploadSuccessful() {
        val command = OnUploadSuccessfulCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onUploadSuccessful() }
        viewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.close() }
        viewCommands.afterApply(command)
    }

    /**
     * Skip strategy: beforeApply does not queue the command, so if no view is attached the dialog
     * request is lost rather than shown later.
     */
    override fun showAccessMicDialog(firstTime: Boolean) {
        val command = ShowAccessMicDialogCommand(firstTime)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAccessMicDialog(firstTime) }
        viewCommands.afterApply(command)
    }

    override fun showActivateServiceDialog(msisdn: String) {
        val command = ShowActivateServiceDialogCommand(msisdn)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showActivateServiceDialog(msisdn) }
        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showErrorDialog(message) }
        viewCommands.afterApply(command)
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAccessDeniedDialog() }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress use different tags, so both can sit in the queue. Calling
     * show, hide, show leaves the queue as hide then show, so replay ends on the last call made.
     */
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

    /**
     * The error code is stored in the command and passed on unchanged when it is replayed.
     */
    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.openError(errorCode) }
        viewCommands.afterApply(command)
    }

    /**
     * The listener may be null. The queued command holds it until a view receives it, then passes
     * it on as is.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onLogoutSucceed(listener) }
        viewCommands.afterApply(command)
    }

    /**
     * Skip, like the dialog commands: the alert is lost if no view is attached when it is called.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNetworkAlert() }
        viewCommands.afterApply(command)
    }

    /**
     * Command classes are inner, so each keeps a reference to this view state. The string passed
     * to ViewCommand is the tag AddToEndSingle uses to find earlier calls to replace.
     */
    inner class SwitchRecordingCommand(val isRecording: Boolean) : ViewCommand<RecordUgcView>("switchRecording", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.switchRecording(isRecording)
        }
    }

    inner class SetCancelStateCommand : ViewCommand<RecordUgcView>("setCancelState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.setCancelState()
        }
    }

    /**
     * Replacing by tag means only the most recent title and sound file pair is kept for replay.
     */
    inner class SetRecordedStateCommand(val melodyTitle: String, val soundFile: SoundFile) : ViewCommand<RecordUgcView>("setRecordedState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.setRecordedState(melodyTitle, soundFile)
        }
    }

    inner class RecordProgressCommand(val seconds: Int) : ViewCommand<RecordUgcView>("recordProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.recordProgress(seconds)
        }
    }

    inner class SwitchPlayButtonCommand(val isPlaying: Boolean) : ViewCommand<RecordUgcView>("switchPlayButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.switchPlayButton(isPlaying)
        }
    }

    inner class PlayerProgressCommand(val seconds: Int, val durationInSeconds: Int) : ViewCommand<RecordUgcView>("playerProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.playerProgress(seconds, durationInSeconds)
        }
    }

    inner class AuthorizeForUploadCommand : ViewCommand<RecordUgcView>("authorizeForUpload", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.authorizeForUpload()
        }
    }

    inner class OnUploadSuccessfulCommand : ViewCommand<RecordUgcView>("onUploadSuccessful", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.onUploadSuccessful()
        }
    }

    inner class CloseCommand : ViewCommand<RecordUgcView>("close", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.close()
        }
    }

    /**
     * Skip-strategy commands are still built so the strategy can inspect them, but they never
     * remain queued.
     */
    inner class ShowAccessMicDialogCommand(val firstTime: Boolean) : ViewCommand<RecordUgcView>("showAccessMicDialog", SkipStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.showAccessMicDialog(firstTime)
        }
    }

    inner class ShowActivateServiceDialogCommand(val msisdn: String) : ViewCommand<RecordUgcView>("showActivateServiceDialog", SkipStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.showActivateServiceDialog(msisdn)
        }
    }

    inner class ShowErrorDialogCommand(val message: String) : ViewCommand<RecordUgcView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.showErrorDialog(message)
        }
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<RecordUgcView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.showAccessDeniedDialog()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RecordUgcView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RecordUgcView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.hideProgress()
        }
    }

    /**
     * Unlike the dialog commands, the no-network screen is one-execution, so a call made while no
     * view is attached still reaches the next attached view once.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<RecordUgcView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int) : ViewCommand<RecordUgcView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) : ViewCommand<RecordUgcView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.onLogoutSucceed(listener)
        }
    }

    inner class ShowNetworkAlertCommand : ViewCommand<RecordUgcView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(view: RecordUgcView) {
            view.showNetworkAlert()
        }
    }

}
