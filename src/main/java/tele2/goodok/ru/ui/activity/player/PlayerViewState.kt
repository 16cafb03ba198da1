/*
 * Moxy view state for the player screen: every PlayerView call, including those inherited from
 * BaseActivityView, becomes a command object that is offered to the command queue, forwarded to
 * each attached view, and then reported back to the queue. The strategy class given to each
 * command decides what the queue keeps: AddToEndSingle leaves the newest command of that kind
 * queued for replay, OneExecution keeps a command until it has run on a view, and Skip keeps
 * nothing. When a view attaches, the queue replays what it holds by calling apply on each command.
 * Every method follows the same order: beforeApply, then the view loop, then afterApply.
 */
package tele2.goodok.ru.ui.activity.player

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * Implements PlayerView itself, so it can be used wherever a PlayerView is expected while
 * recording calls in the viewCommands queue inherited from MvpViewState.
 */
class `PlayerView$$State` : MvpViewState<PlayerView>(), PlayerView {
    /**
     * Holds the arguments of one setupList call so the queue can replay it later through apply;
     * the string passed to ViewCommand is the command's tag and the class is its strategy.
     */
    inner class SetupListCommand(
        val melodies: List<MelodyMarketplaceWithImage>,
        val currentMelodyPosition: Int
    ) : ViewCommand<PlayerView>("setupList", AddToEndSingleStrategy::class.java) {

        /**
         * Used when the queue replays to a newly attached view; the live call below reaches the
         * views directly instead.
         */
        override fun apply(mvpView: PlayerView) {
            mvpView.setupList(melodies, currentMelodyPosition)
        }
    }

    override fun setupList(
        melodies: List<MelodyMarketplaceWithImage>,
        currentMelodyPosition: Int
    ) {
        // A new command object is created on every call, so no two calls share one queued
        // instance.
        val command = SetupListCommand(melodies, currentMelodyPosition)
        // The strategy updates the queue first, here removing an earlier queued SetupListCommand
        // and appending this one, so the list is stored even if no view is attached.
        viewCommands.beforeApply(command)

        // With no attached view the call ends after queueing and afterApply is skipped; for
        // OneExecution commands in this class that leaves them queued until a view attaches and
        // the queue replays them.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the call directly with the same arguments; apply on the command
        // is not used on this path.
        for (view in views) {
            view.setupList(melodies, currentMelodyPosition)
        }

        // Runs the strategy's post-delivery step; AddToEndSingle does nothing here, so the command
        // stays queued for later attaches.
        viewCommands.afterApply(command)
    }

    inner class SetupMelodyCommand(
        val melody: MelodyMarketplaceWithImage
    ) : ViewCommand<PlayerView>("setupMelody", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.setupMelody(melody)
        }
    }

    override fun setupMelody(melody: MelodyMarketplaceWithImage) {
        val command = SetupMelodyCommand(melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setupMelody(melody)
        }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecution: the image result waits in the queue while no view is attached and is removed
     * once delivered, so a view that attaches again later does not receive it a second time.
     */
    inner class OnImageLoadedCommand(
        val melodyWithImage: MelodyMarketplaceWithImage
    ) : ViewCommand<PlayerView>("onImageLoaded", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.onImageLoaded(melodyWithImage)
        }
    }

    override fun onImageLoaded(melodyWithImage: MelodyMarketplaceWithImage) {
        val command = OnImageLoadedCommand(melodyWithImage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onImageLoaded(melodyWithImage)
        }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy never stores the command, so if no view is attached when openSetSelection is
     * called, the navigation is lost rather than replayed.
     */
    inner class OpenSetSelectionCommand(
        val isActiveRealtone: Boolean
    ) : ViewCommand<PlayerView>("openSetSelection", SkipStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.openSetSelection(isActiveRealtone)
        }
    }

    override fun openSetSelection(isActiveRealtone: Boolean) {
        val command = OpenSetSelectionCommand(isActiveRealtone)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openSetSelection(isActiveRealtone)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenRingtoneSelectorCommand(
        val ringtone: RingtoneLocalMelody
    ) : ViewCommand<PlayerView>("openRingtoneSelector", SkipStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.openRingtoneSelector(ringtone)
        }
    }

    override fun openRingtoneSelector(ringtone: RingtoneLocalMelody) {
        val command = OpenRingtoneSelectorCommand(ringtone)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openRingtoneSelector(ringtone)
        }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecution removes a command by the instance passed to afterApply, so even an
     * argument-free command is created anew for each call.
     */
    inner class OpenContactSelectorCommand : ViewCommand<PlayerView>(
        "openContactSelector",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(mvpView: PlayerView) {
            mvpView.openContactSelector()
        }
    }

    override fun openContactSelector() {
        val command = OpenContactSelectorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openContactSelector()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<PlayerView>(
        "showAccessDeniedDialog",
        SkipStrategy::class.java
    ) {

        override fun apply(mvpView: PlayerView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessDeniedDialog()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSuccessMessageCommand(
        val message: String
    ) : ViewCommand<PlayerView>("showSuccessMessage", SkipStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.showSuccessMessage(message)
        }
    }

    override fun showSuccessMessage(message: String) {
        val command = ShowSuccessMessageCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSuccessMessage(message)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorDialogCommand(
        val message: String
    ) : ViewCommand<PlayerView>("showErrorDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.showErrorDialog(message)
        }
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showErrorDialog(message)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both the melody and the isReverse flag are captured, so a queued openGudokPlus replays with
     * the values from the original call.
     */
    inner class OpenGudokPlusCommand(
        val melody: MelodyMarketplace,
        val isReverse: Boolean
    ) : ViewCommand<PlayerView>("openGudokPlus", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.openGudokPlus(melody, isReverse)
        }
    }

    override fun openGudokPlus(melody: MelodyMarketplace, isReverse: Boolean) {
        val command = OpenGudokPlusCommand(melody, isReverse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openGudokPlus(melody, isReverse)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenRbtCommand(val melody: MelodyMarketplace) : ViewCommand<PlayerView>(
        "openRbt",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(mvpView: PlayerView) {
            mvpView.openRbt(melody)
        }
    }

    override fun openRbt(melody: MelodyMarketplace) {
        val command = OpenRbtCommand(melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openRbt(melody)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenRftCommand(val melody: MelodyMarketplace) : ViewCommand<PlayerView>(
        "openRft",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(mvpView: PlayerView) {
            mvpView.openRft(melody)
        }
    }

    override fun openRft(melody: MelodyMarketplace) {
        val command = OpenRftCommand(melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openRft(melody)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenAuthorizationCommand : ViewCommand<PlayerView>(
        "openAuthorization",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(mvpView: PlayerView) {
            mvpView.openAuthorization()
        }
    }

    /**
     * openAuthorization is OneExecution as well: if requested with no view attached, it runs on
     * the next attached view and then leaves the queue.
     */
    override fun openAuthorization() {
        val command = OpenAuthorizationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openAuthorization()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAccessStorageDialogCommand(
        val storageFirstTime: Boolean
    ) : ViewCommand<PlayerView>("showAccessStorageDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.showAccessStorageDialog(storageFirstTime)
        }
    }

    override fun showAccessStorageDialog(storageFirstTime: Boolean) {
        val command = ShowAccessStorageDialogCommand(storageFirstTime)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessStorageDialog(storageFirstTime)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAccessContactDialogCommand(
        val contactsFirstTime: Boolean
    ) : ViewCommand<PlayerView>("showAccessContactDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.showAccessContactDialog(contactsFirstTime)
        }
    }

    override fun showAccessContactDialog(contactsFirstTime: Boolean) {
        val command = ShowAccessContactDialogCommand(contactsFirstTime)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessContactDialog(contactsFirstTime)
        }

        viewCommands.afterApply(command)
    }


    /**
     * All permission dialog commands use SkipStrategy, so a dialog requested while the screen is
     * detached is not shown later.
     */
    inner class ShowAccessStorageAndContactDialogCommand(
        val storageFirstTime: Boolean,
        val contactsFirstTime: Boolean
    ) : ViewCommand<PlayerView>("showAccessStorageAndContactDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.showAccessStorageAndContactDialog(storageFirstTime, contactsFirstTime)
        }
    }

    override fun showAccessStorageAndContactDialog(
        storageFirstTime: Boolean,
        contactsFirstTime: Boolean
    ) {
        val command = ShowAccessStorageAndContactDialogCommand(storageFirstTime, contactsFirstTime)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessStorageAndContactDialog(storageFirstTime, contactsFirstTime)
        }

        viewCommands.afterApply(command)
    }

    /**
     * setPlayingState and setupMelody are AddToEndSingle, which moves the newest command to the
     * end of the queue: calls setupMelody(a), setPlayingState(true), setupMelody(b) leave the
     * queue as setPlayingState(true), setupMelody(b), and that is the replay order.
     */
    inner class SetPlayingStateCommand(
        val isPlaying: Boolean
    ) : ViewCommand<PlayerView>("setPlayingState", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.setPlayingState(isPlaying)
        }
    }

    override fun setPlayingState(isPlaying: Boolean) {
        val command = SetPlayingStateCommand(isPlaying)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setPlayingState(isPlaying)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Repeated progress calls keep a single queued command: setPlayProgress(0.2f) then
     * setPlayProgress(0.5f) with no view attached leaves one command holding 0.5f.
     */
    inner class SetPlayProgressCommand(
        val progress: Float
    ) : ViewCommand<PlayerView>("setPlayProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: PlayerView) {
            mvpView.setPlayProgress(progress)
        }
    }

    override fun setPlayProgress(progress: Float) {
        val command = SetPlayProgressCommand(progress)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setPlayProgress(progress)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress comes from BaseActivityView; it and hideProgress are separate command classes,
     * so each keeps its own latest entry: show, hide, show leaves hide then show in the queue, and
     * replay ends with the progress shown.
     */
    inner class ShowProgressCommand : ViewCommand<PlayerView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: PlayerView) {
            mvpView.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<PlayerView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: PlayerView) {
            mvpView.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The no-network screen is OneExecution, so if it is requested while detached it is shown once
     * on the next attached view.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<PlayerView>(
        "showNoNetworkScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: PlayerView) {
            mvpView.showNoNetworkScreen()
        }
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The error code is kept on the command, so a queued openError replays with the code from the
     * original call.
     */
    inner class OpenErrorCommand(
        val errorCode: Int
    ) : ViewCommand<PlayerView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: PlayerView) {
            mvpView.openError(errorCode)
        }
    }

    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.openError(errorCode)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The nullable listener is stored as given, so the queued command holds a reference to it
     * until a view receives the call and the command leaves the queue.
     */
    inner class OnLogoutSucceedCommand(
        val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<PlayerView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: PlayerView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onLogoutSucceed(listener)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showNetworkAlert uses SkipStrategy, unlike showNoNetworkScreen, so it only reaches views
     * attached at the moment of the call.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<PlayerView>(
        "showNetworkAlert",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: PlayerView) {
            mvpView.showNetworkAlert()
        }
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }
}
