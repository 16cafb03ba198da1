/*
 * Relays every ringtone screen call to the attached views and records it in a command queue, so a
 * view that attaches later can catch up. Each method wraps its arguments in a command and lets
 * that command's strategy update the queue. It stops there if no view is attached; otherwise it
 * calls the same method on every view and lets the strategy update the queue again. OneExecution
 * commands stay queued only until delivered, Skip commands are never queued, and each
 * AddToEndSingle command keeps its latest instance queued for every later attachment.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

/**
 * Implements the same interface as the screens, including the inherited progress and network
 * methods, so callers can hold this object instead of any particular screen.
 */
class `RingtoneView$$State` : MvpViewState<RingtoneView>(), RingtoneView {
    /**
     * Every override follows this sequence. With OneExecution, beforeApply appends the command to
     * the queue and afterApply removes it, so a file result already delivered is not replayed when
     * a view reattaches.
     */
    override fun onFileLoaded(melody: RingtoneLocalMelody) {
        OnFileLoadedCommand(melody).apply {
            viewCommands.beforeApply(this)
            // The return leaves onFileLoaded itself and skips afterApply, so the command stays
            // queued and is applied once to the next view that attaches.
            if (hasNotView()) {
                return
            }

            // views may hold several attached screens, and each one gets the call with the same
            // melody instance.
            for (view in views) {
                view.onFileLoaded(melody)
            }

            // Must follow the loop: for a OneExecution command it removes the entry that
            // beforeApply appended, which keeps delivered calls from piling up in the queue.
            viewCommands.afterApply(this)
        }
    }

    /**
     * A null list is passed to the views unchanged; nothing here substitutes an empty list.
     */
    override fun onRingtonesLoaded(ringtones: List<RingtoneLocalMelody>?) {
        OnRingtonesLoadedCommand(ringtones).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onRingtonesLoaded(ringtones)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun onRingtoneDeleted() {
        OnRingtoneDeletedCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onRingtoneDeleted()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * firstTime is stored in the command, so a later replay passes the value from the original
     * call.
     */
    override fun showEmptyPermissionView(firstTime: Boolean) {
        ShowEmptyPermissionViewCommand(firstTime).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showEmptyPermissionView(firstTime)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showRequestPermission(firstTime: Boolean) {
        ShowRequestPermissionCommand(firstTime).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showRequestPermission(firstTime)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Under SkipStrategy, neither beforeApply nor afterApply touches the queue, so this call is
     * lost when no view is attached, and position is not checked here.
     */
    override fun onStartDeleteMelody(position: Int, melody: RingtoneLocalMelody) {
        OnStartDeleteMelodyCommand(position, melody).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onStartDeleteMelody(position, melody)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun restoreMarkedItem() {
        RestoreMarkedItemCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.restoreMarkedItem()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun deleteMarkedItem() {
        DeleteMarkedItemCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.deleteMarkedItem()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun openAuthorization() {
        OpenAuthorizationCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.openAuthorization()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showAccessDeniedDialog() {
        ShowAccessDeniedDialogCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showAccessDeniedDialog()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Also Skip: an error message raised while no view is attached is never shown to a view that
     * attaches later.
     */
    override fun showErrorDialog(message: String) {
        ShowErrorDialogCommand(message).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showErrorDialog(message)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * duration is forwarded as given, with no range check or unit conversion here.
     */
    override fun onPlayerPrepared(melody: RingtoneLocalMelody, duration: Int) {
        OnPlayerPreparedCommand(melody, duration).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onPlayerPrepared(melody, duration)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Start, pause and stop are separate OneExecution commands, so a start and then a stop issued
     * while detached both replay, with start first.
     */
    override fun onPlayerStart() {
        OnPlayerStartCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onPlayerStart()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun onPlayerPause() {
        OnPlayerPauseCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onPlayerPause()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun onPlayerStop() {
        OnPlayerStopCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onPlayerStop()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Each update is queued separately while detached, even when the same melody is updated more
     * than once.
     */
    override fun updateListItem(melody: RingtoneLocalMelody) {
        UpdateListItemCommand(melody).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.updateListItem(melody)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Each progress value becomes its own queued command while detached. For example, updates 10,
     * 20 and 30 made before a view attaches are replayed in that order, and then all three are
     * removed.
     */
    override fun onPlayerProgressChanged(progress: Int) {
        OnPlayerProgressChangedCommand(progress).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.onPlayerProgressChanged(progress)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * AddToEndSingle removes any earlier queued ShowProgressCommand and appends this one.
     * afterApply leaves it in place, so it is applied again on every attachment.
     */
    override fun showProgress() {
        ShowProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showProgress()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Show and hide are separate classes, so each keeps its own single entry. After show, hide,
     * show, the queue holds hide then show, so a reattaching view ends with progress visible.
     */
    override fun hideProgress() {
        HideProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.hideProgress()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Unlike progress, these two are OneExecution, so a no-network screen that has been delivered
     * is not restored when a view reattaches.
     */
    override fun showNoNetworkScreen() {
        ShowNoNetworkScreenCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showNoNetworkScreen()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun hideNoNetworkScreen() {
        HideNoNetworkScreenCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.hideNoNetworkScreen()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * With SkipStrategy, the alert reaches only the views attached at the moment of the call.
     */
    override fun showNetworkAlert() {
        ShowNetworkAlertCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }

            for (view in views) {
                view.showNetworkAlert()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Holds the arguments for a delayed replay. The string is the command tag, the strategy class
     * decides how the queue treats the command, and apply repeats the original call on the given
     * view.
     */
    inner class OnFileLoadedCommand(val melody: RingtoneLocalMelody) : ViewCommand<RingtoneView>("onFileLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onFileLoaded(melody)
        }
    }

    inner class OnRingtonesLoadedCommand(val ringtones: List<RingtoneLocalMelody>?) : ViewCommand<RingtoneView>("onRingtonesLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onRingtonesLoaded(ringtones)
        }
    }

    /**
     * Carries no state, so a replay just repeats the call.
     */
    inner class OnRingtoneDeletedCommand : ViewCommand<RingtoneView>("onRingtoneDeleted", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onRingtoneDeleted()
        }
    }

    inner class ShowEmptyPermissionViewCommand(val firstTime: Boolean) : ViewCommand<RingtoneView>("showEmptyPermissionView", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.showEmptyPermissionView(firstTime)
        }
    }

    inner class ShowRequestPermissionCommand(val firstTime: Boolean) : ViewCommand<RingtoneView>("showRequestPermission", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.showRequestPermission(firstTime)
        }
    }

    /**
     * Uses SkipStrategy, while most sibling commands use OneExecutionStateStrategy.
     */
    inner class OnStartDeleteMelodyCommand(val position: Int, val melody: RingtoneLocalMelody) : ViewCommand<RingtoneView>("onStartDeleteMelody", SkipStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onStartDeleteMelody(position, melody)
        }
    }

    /**
     * Restore and delete of the marked item are both OneExecution, so if both are issued while
     * detached they replay in the order they were issued.
     */
    inner class RestoreMarkedItemCommand : ViewCommand<RingtoneView>("restoreMarkedItem", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.restoreMarkedItem()
        }
    }

    inner class DeleteMarkedItemCommand : ViewCommand<RingtoneView>("deleteMarkedItem", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.deleteMarkedItem()
        }
    }

    inner class OpenAuthorizationCommand : ViewCommand<RingtoneView>("openAuthorization", SkipStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.openAuthorization()
        }
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<RingtoneView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowErrorDialogCommand(val message: String) : ViewCommand<RingtoneView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.showErrorDialog(message)
        }
    }

    /**
     * Captures both melody and duration, so a replay delivers the same pair the caller passed.
     */
    inner class OnPlayerPreparedCommand(val melody: RingtoneLocalMelody, val duration: Int) : ViewCommand<RingtoneView>("onPlayerPrepared", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onPlayerPrepared(melody, duration)
        }
    }

    inner class OnPlayerStartCommand : ViewCommand<RingtoneView>("onPlayerStart", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onPlayerStart()
        }
    }

    inner class OnPlayerPauseCommand : ViewCommand<RingtoneView>("onPlayerPause", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onPlayerPause()
        }
    }

    inner class OnPlayerStopCommand : ViewCommand<RingtoneView>("onPlayerStop", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onPlayerStop()
        }
    }

    inner class UpdateListItemCommand(val melody: RingtoneLocalMelody) : ViewCommand<RingtoneView>("updateListItem", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.updateListItem(melody)
        }
    }

    inner class OnPlayerProgressChangedCommand(val progress: Int) : ViewCommand<RingtoneView>("onPlayerProgressChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.onPlayerProgressChanged(progress)
        }
    }

    /**
     * AddToEndSingleStrategy matches queued commands by class rather than by the showProgress tag,
     * so only a queued ShowProgressCommand is replaced.
     */
    inner class ShowProgressCommand : ViewCommand<RingtoneView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RingtoneView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<RingtoneView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<RingtoneView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    /**
     * The only network command with SkipStrategy; the two screen commands beside it use
     * OneExecutionStateStrategy.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<RingtoneView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: RingtoneView) {
            mvpView.showNetworkAlert()
        }
    }
}
