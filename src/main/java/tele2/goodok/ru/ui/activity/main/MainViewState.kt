/*
 * Implements MainView for Moxy so that a presenter can issue view calls whether or not a screen is
 * attached. Each method wraps its arguments in a nested ViewCommand, lets the command queue apply
 * that command's strategy, calls every attached view, and then lets the queue finish the command.
 * OneExecution commands wait in the queue until they are delivered once. AddToEndSingle commands
 * stay queued and replace an earlier one of the same class. Skip commands are neither stored nor
 * replayed. Queued commands are replayed through each command's apply when a view attaches.
 */
package tele2.goodok.ru.ui.activity.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.ui.activity.AbstractActivity

// Records each view call as a command and forwards it to all attached views.
open class `MainView$$State` : MvpViewState<MainView>(), MainView {

    /**
     * Carries both flags, so a handlePush issued with no view attached is replayed with the same
     * values once a view attaches.
     */
    class HandlePushCommand (
            val firstStart: Boolean,
            val feedbackScreenNeeded: Boolean
    ) : ViewCommand<MainView>("handlePush", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.handlePush(firstStart, feedbackScreenNeeded)
        }
    }

    /**
     * Shows the pattern that every method here follows; the others differ only in command class
     * and arguments.
     */
    override fun handlePush(firstStart: Boolean, feedbackScreenNeeded: Boolean) {
        val command = HandlePushCommand(firstStart, feedbackScreenNeeded)
        // Runs the strategy before delivery; for this OneExecution command that appends it to the
        // queue, so it is already stored if no view is present.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, which is what leaves a OneExecution command queued:
        // with no view, handlePush(true, false) stays stored and runs once on the next attach.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the call, so with two views attached each receives handlePush
        // once.
        for (view: MainView in views) {
            view.handlePush(firstStart, feedbackScreenNeeded)
        }

        // For OneExecution this removes the command again, because the attached views have already
        // run it and it must not be replayed on the next attach.
        viewCommands.afterApply(command)
    }

    /**
     * Carries the authorization flag; as a OneExecution command, a region result produced while
     * detached is still delivered, exactly once.
     */
    class OnRegionLoadedCommand(
            val authorized: Boolean
    ) : ViewCommand<MainView>("onRegionLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onRegionLoaded(authorized)
        }
    }

    override fun onRegionLoaded(authorized: Boolean) {
        val command = OnRegionLoadedCommand(authorized)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.onRegionLoaded(authorized)
        }

        viewCommands.afterApply(command)
    }

    /**
     * As a Skip command, the artist goes only to views attached at call time and is never stored,
     * so an openArtist sent while detached is lost.
     */
    class OpenArtistCommand(
            val artist: Artist
    ) : ViewCommand<MainView>("openArtist", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openArtist(artist)
        }
    }

    /**
     * For SkipStrategy, beforeApply and afterApply leave the queue unchanged, so this reduces to
     * calling the attached views.
     */
    override fun openArtist(artist: Artist) {
        val command = OpenArtistCommand(artist)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openArtist(artist)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Has no arguments, so a fresh instance per call carries nothing; the dialog appears only on
     * views attached now.
     */
    class ShowAccessDeniedDialogCommand : ViewCommand<MainView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.showAccessDeniedDialog()
        }

        viewCommands.afterApply(command)
    }

    /**
     * This is OneExecution navigation: a call made before a view attaches is kept, run when one
     * does, then dropped.
     */
    class OpenMainCommand : ViewCommand<MainView>("openMain", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openMain()
        }
    }

    override fun openMain() {
        val command = OpenMainCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openMain()
        }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecution does not merge duplicates, so two calls while detached both stay queued and
     * melody settings opens twice on attach.
     */
    class OpenMelodySettingsCommand : ViewCommand<MainView>("openMelodySettings", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openMelodySettings()
        }
    }

    override fun openMelodySettings() {
        val command = OpenMelodySettingsCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openMelodySettings()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Queued alongside any pending openMain; on attach, both run in the order they were issued.
     */
    class OpenAuthorizationCommand : ViewCommand<MainView>("openAuthorization", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openAuthorization()
        }
    }

    override fun openAuthorization() {
        val command = OpenAuthorizationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openAuthorization()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The flag travels with the command, but as a Skip command it is dropped, flag included, when
     * no view is attached.
     */
    class ShowTutorialCommand(
            val feedbackScreenNeeded: Boolean
    ) : ViewCommand<MainView>("showTutorial", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showTutorial(feedbackScreenNeeded)
        }
    }

    override fun showTutorial(feedbackScreenNeeded: Boolean) {
        val command = ShowTutorialCommand(feedbackScreenNeeded)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.showTutorial(feedbackScreenNeeded)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the number string for the logout confirmation, which, like other Skip commands, is not
     * stored for later views.
     */
    class ShowConfirmLogoutDialogCommand(
            val msisdn: String
    ) : ViewCommand<MainView>("showConfirmLogoutDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showConfirmLogoutDialog(msisdn)
        }
    }

    /**
     * The msisdn is passed through unchanged, empty or not; this class does no checking of it.
     */
    override fun showConfirmLogoutDialog(msisdn: String) {
        val command = ShowConfirmLogoutDialogCommand(msisdn)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.showConfirmLogoutDialog(msisdn)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Skip command, so a confirmation sent while detached never reaches a view attached later.
     */
    class OnOpenMelodySettingsConfirmedCommand : ViewCommand<MainView>("onOpenMelodySettingsConfirmed", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onOpenMelodySettingsConfirmed()
        }
    }

    override fun onOpenMelodySettingsConfirmed() {
        val command = OnOpenMelodySettingsConfirmedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.onOpenMelodySettingsConfirmed()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Skip command: feedback opens only from views attached at call time.
     */
    class OpenFeedbackCommand : ViewCommand<MainView>("openFeedback", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openFeedback()
        }
    }

    override fun openFeedback() {
        val command = OpenFeedbackCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openFeedback()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Skip command: the store page opens only from views attached at call time and does not repeat
     * on reattach.
     */
    class OpenGooglePlayCommand : ViewCommand<MainView>("openGooglePlay", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openGooglePlay()
        }
    }

    override fun openGooglePlay() {
        val command = OpenGooglePlayCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openGooglePlay()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Skip, unlike the OneExecution openAuthorization: an openLogin sent while detached is lost,
     * whereas openAuthorization is kept for the next view.
     */
    class OpenLoginCommand : ViewCommand<MainView>("openLogin", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openLogin()
        }
    }

    override fun openLogin() {
        val command = OpenLoginCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openLogin()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Declared above MainView in its base view interfaces; AddToEndSingle keeps only the newest
     * ShowProgressCommand, so three showProgress calls leave one entry to replay.
     */
    class ShowProgressCommand : ViewCommand<MainView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * This is a different class from ShowProgressCommand, so it does not replace one: after
     * showProgress then hideProgress, both stay queued and replay in that order, ending hidden.
     */
    class HideProgressCommand : ViewCommand<MainView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.hideProgress()
        }
    }

    /**
     * afterApply does not remove AddToEndSingle commands, so the latest progress state is replayed
     * on every later attach, even after views have run it.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecution: the no-network screen opens once, on the current view or on the next one to
     * attach.
     */
    class ShowNoNetworkScreenCommand : ViewCommand<MainView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showNoNetworkScreen()
        }
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries the error code exactly as given; nothing here checks its range.
     */
    class OpenErrorCommand (
            val errorCode: Int
    ) : ViewCommand<MainView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openError(errorCode)
        }
    }

    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.openError(errorCode)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the listener, possibly null, until the command is delivered, so a pending logout
     * result keeps that listener reachable.
     */
    class OnLogoutSucceedCommand (
            val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<MainView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.onLogoutSucceed(listener)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Skip command, so a network alert raised while no view is attached is never shown later.
     */
    class ShowNetworkAlertCommand : ViewCommand<MainView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showNetworkAlert()
        }
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view: MainView in views) {
            view.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }
}
