/*
 * Records each GudokForFriendsView call a presenter makes and forwards it to every attached view,
 * so calls survive while the fragment is detached or recreated. Each method wraps its arguments in
 * an inner command and hands it to the command queue before checking for a view. It returns early
 * when no view is attached; otherwise it calls every view and then lets the queue drop or keep the
 * command. The strategy class passed to each command decides this: one-execution commands wait
 * until delivered once, skip commands are never stored, and add-to-end-single commands keep only
 * the latest of their class.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.melody.RbtMelody

/**
 * Implements GudokForFriendsView itself so a presenter can call it as if it were the view; the
 * Moxy base supplies the attached views and the viewCommands queue.
 */
open class `GudokForFriendsView$$State` : MvpViewState<GudokForFriendsView>(), GudokForFriendsView {

    override fun onPlayerPrepared(duration: Int, melody: RbtMelody) {
        val command = OnPlayerPreparedCommand(duration, melody)
        // beforeApply queues the command by its strategy before the view check, so a one-execution
        // command issued with no view attached stays queued and is delivered when a view attaches.
        viewCommands.beforeApply(command)
        // hasNotView is true when no view is attached; returning here leaves afterApply uncalled,
        // which is what keeps a one-execution command waiting.
        if (hasNotView()) return
        views.forEach { it.onPlayerPrepared(duration, melody) }
        // For one-execution commands afterApply removes the command, so a view attaching later
        // does not receive it a second time.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the duration and melody so a replay passes the same values as the original call; the
     * first constructor argument is the method name, used as the command tag.
     */
    inner class OnPlayerPreparedCommand(
        val duration: Int,
        val melody: RbtMelody
    ) : ViewCommand<GudokForFriendsView>(
        "onPlayerPrepared",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.onPlayerPrepared(duration, melody)
        }
    }

    /**
     * Start, pause, stop and error carry no arguments, so a view that attaches late learns only
     * that the events happened, replayed in the order they were called.
     */
    override fun onPlayerStart() {
        val command = OnPlayerStartCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onPlayerStart() }
        viewCommands.afterApply(command)
    }

    inner class OnPlayerStartCommand : ViewCommand<GudokForFriendsView>(
        "onPlayerStart",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.onPlayerStart()
        }
    }

    override fun onPlayerPause() {
        val command = OnPlayerPauseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onPlayerPause() }
        viewCommands.afterApply(command)
    }

    inner class OnPlayerPauseCommand : ViewCommand<GudokForFriendsView>(
        "onPlayerPause",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.onPlayerPause()
        }
    }

    override fun onPlayerStop() {
        val command = OnPlayerStopCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onPlayerStop() }
        viewCommands.afterApply(command)
    }

    inner class OnPlayerStopCommand : ViewCommand<GudokForFriendsView>(
        "onPlayerStop",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.onPlayerStop()
        }
    }

    override fun onPlayerError() {
        val command = OnPlayerErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onPlayerError() }
        viewCommands.afterApply(command)
    }

    inner class OnPlayerErrorCommand : ViewCommand<GudokForFriendsView>(
        "onPlayerError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.onPlayerError()
        }
    }

    /**
     * Every tick is queued separately: ticks of 10, 20 and 30 sent while detached reach an
     * attaching view as three calls in that order, ending at 30, and each is removed once
     * delivered.
     */
    override fun onPlayerProgressChanged(progress: Int) {
        val command = OnPlayerProgressChangedCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onPlayerProgressChanged(progress) }
        viewCommands.afterApply(command)
    }

    inner class OnPlayerProgressChangedCommand(
        val progress: Int
    ) : ViewCommand<GudokForFriendsView>(
        "onPlayerProgressChanged",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.onPlayerProgressChanged(progress)
        }
    }

    /**
     * A null list is stored and passed through unchanged; this state does no null check.
     */
    override fun setupMelodies(melodies: List<RbtMelody>?) {
        val command = SetupMelodiesCommand(melodies)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setupMelodies(melodies) }
        viewCommands.afterApply(command)
    }

    inner class SetupMelodiesCommand(
        val melodies: List<RbtMelody>?
    ) : ViewCommand<GudokForFriendsView>(
        "setupMelodies",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.setupMelodies(melodies)
        }
    }

    /**
     * deleteMarkedItem and restoreMarkedItem take no item, so which item is marked is held by the
     * view; if both are called while detached, both are replayed in call order.
     */
    override fun deleteMarkedItem() {
        val command = DeleteMarkedItemCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.deleteMarkedItem() }
        viewCommands.afterApply(command)
    }

    inner class DeleteMarkedItemCommand : ViewCommand<GudokForFriendsView>(
        "deleteMarkedItem",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.deleteMarkedItem()
        }
    }

    override fun restoreMarkedItem() {
        val command = RestoreMarkedItemCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.restoreMarkedItem() }
        viewCommands.afterApply(command)
    }

    inner class RestoreMarkedItemCommand : ViewCommand<GudokForFriendsView>(
        "restoreMarkedItem",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.restoreMarkedItem()
        }
    }

    /**
     * Each update is queued separately, so two updates of the same melody made while detached are
     * both replayed, oldest first.
     */
    override fun updateListItem(melody: RbtMelody) {
        val command = UpdateListItemCommand(melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.updateListItem(melody) }
        viewCommands.afterApply(command)
    }

    inner class UpdateListItemCommand(
        val melody: RbtMelody
    ) : ViewCommand<GudokForFriendsView>(
        "updateListItem",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.updateListItem(melody)
        }
    }

    override fun onStartDeleteMelody(position: Int, melody: RbtMelody) {
        val command = OnStartDeleteMelodyCommand(position, melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onStartDeleteMelody(position, melody) }
        viewCommands.afterApply(command)
    }

    /**
     * With SkipStrategy nothing is kept in the queue, so this reaches only the views attached at
     * the moment of the call, and a view attaching later never sees the position or melody.
     */
    inner class OnStartDeleteMelodyCommand(
        val position: Int,
        val melody: RbtMelody
    ) : ViewCommand<GudokForFriendsView>(
        "onStartDeleteMelody",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.onStartDeleteMelody(position, melody)
        }
    }

    /**
     * The message, access-denied and error dialogs are all skip commands, so a dialog requested
     * while the fragment is detached never appears, and one already shown is not reopened after
     * recreation.
     */
    override fun showMessageDialog(message: String) {
        val command = ShowMessageDialogCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMessageDialog(message) }
        viewCommands.afterApply(command)
    }

    inner class ShowMessageDialogCommand(
        val message: String
    ) : ViewCommand<GudokForFriendsView>(
        "showMessageDialog",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.showMessageDialog(message)
        }
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAccessDeniedDialog() }
        viewCommands.afterApply(command)
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<GudokForFriendsView>(
        "showAccessDeniedDialog",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showErrorDialog(message) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorDialogCommand(
        val message: String
    ) : ViewCommand<GudokForFriendsView>(
        "showErrorDialog",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.showErrorDialog(message)
        }
    }

    /**
     * Add-to-end-single removes any queued command of the same class before adding this one and
     * keeps it after applying, so the latest showProgress is replayed on every reattach.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<GudokForFriendsView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.showProgress()
        }
    }

    /**
     * Show and hide are different command classes, so both can sit in the queue: calling show,
     * hide, show leaves hide then show, and a reattached view ends with progress shown, matching
     * the last call.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<GudokForFriendsView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.hideProgress()
        }
    }

    /**
     * The no-network screen commands are one-execution, so unlike progress they are dropped once
     * delivered, and a view recreated after that receives neither show nor hide.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNoNetworkScreen() }
        viewCommands.afterApply(command)
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<GudokForFriendsView>(
        "showNoNetworkScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.showNoNetworkScreen()
        }
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideNoNetworkScreen() }
        viewCommands.afterApply(command)
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<GudokForFriendsView>(
        "hideNoNetworkScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    /**
     * The network alert is a skip command, so it appears only if a view is attached when it is
     * called.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNetworkAlert() }
        viewCommands.afterApply(command)
    }

    inner class ShowNetworkAlertCommand : ViewCommand<GudokForFriendsView>(
        "showNetworkAlert",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: GudokForFriendsView) {
            mvpView.showNetworkAlert()
        }
    }
}
