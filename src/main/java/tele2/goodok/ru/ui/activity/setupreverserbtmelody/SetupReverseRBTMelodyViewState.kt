/*
 * Relays presenter calls to every attached SetupReverseRBTMelodyView and records them in Moxy's
 * command queue, so a view that attaches later can be brought up to date. Each override wraps its
 * arguments in a command object, lets that command's strategy update the queue, and then calls the
 * same method on each attached view. The strategy named in each command class decides what
 * survives: skipped calls are lost when no view is present, progress calls keep only their latest
 * instance, and one-shot calls wait in the queue until delivered once.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * Acts as the view the presenter talks to; real views attach and detach through MvpViewState, and
 * viewCommands holds the replay queue.
 */
class `SetupReverseRBTMelodyView$$State`
    : MvpViewState<SetupReverseRBTMelodyView>(), SetupReverseRBTMelodyView {

    override fun showErrorDialog() {
        val viewCommand = ShowErrorDialogCommand()
        // beforeApply must run before the view check so that queue-keeping strategies still record
        // the command when nothing is attached; under SkipStrategy it records nothing.
        viewCommands.beforeApply(viewCommand)
        // With no view attached the method returns here, so afterApply is not reached and a
        // one-shot command stays queued for the next view.
        if (hasNotView()) {
            return
        }
        // Every attached view receives the call, not just one.
        for (view in views) {
            view.showErrorDialog()
        }
        // afterApply runs only after delivery; under OneExecutionStateStrategy it removes the
        // command, so a view that reattaches does not see it again.
        viewCommands.afterApply(viewCommand)
    }

    override fun showAccessDeniedDialog() {
        val viewCommand = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAccessDeniedDialog()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showMessageDialog() {
        val viewCommand = ShowMessageDialogCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showMessageDialog()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun pictureOutput(url: String) {
        // The url is held in the command object, but SkipStrategy never stores that object, so the
        // url reaches only the views attached right now.
        val viewCommand = PictureOutputCommand(url)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.pictureOutput(url)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun pictureOutput2(url: String) {
        val viewCommand = PictureOutput2Command(url)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.pictureOutput2(url)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun onCheckPremiumResult(isPremium: Boolean) {
        // The flag is not kept anywhere, so a view that attaches after this call never learns the
        // premium result.
        val viewCommand = OnCheckPremiumResultCommand(isPremium)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onCheckPremiumResult(isPremium)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun closeSuccess() {
        // Also skipped, so closing the screen only happens if a view is attached at the moment of
        // the call.
        val viewCommand = CloseSuccessCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.closeSuccess()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showProgress() {
        // Under AddToEndSingleStrategy the queue keeps at most one ShowProgressCommand: a new one
        // replaces the old and moves to the end. Example: show, hide, show leaves the queue as
        // hide, show, so a reattached view ends with progress visible.
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        // HideProgressCommand is a separate class, so it does not remove a queued
        // ShowProgressCommand; the queue order alone settles which state a reattached view ends
        // in.
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showNoNetworkScreen() {
        // Under OneExecutionStateStrategy this stays queued until delivered; with no view attached
        // it is applied to the next view that attaches, then removed.
        val viewCommand = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNoNetworkScreen()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun openError(errorCode: Int) {
        // The errorCode is captured at call time, so a delayed delivery shows the code given then,
        // not a later one.
        val viewCommand = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.openError(errorCode)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        // The listener, possibly null, stays referenced by the queued command until some view
        // receives it.
        val viewCommand = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onLogoutSucceed(listener)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showNetworkAlert() {
        // Of the methods inherited from BaseActivityView, this is the only one here using
        // SkipStrategy, so an alert raised with no view attached is lost.
        val viewCommand = ShowNetworkAlertCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNetworkAlert()
        }
        viewCommands.afterApply(viewCommand)
    }

    // The string is the command's tag, and Moxy uses the strategy class to decide queue handling;
    // with SkipStrategy both beforeApply and afterApply leave the queue untouched.
    inner class ShowErrorDialogCommand : ViewCommand<SetupReverseRBTMelodyView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.showErrorDialog()
        }
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<SetupReverseRBTMelodyView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowMessageDialogCommand : ViewCommand<SetupReverseRBTMelodyView>("showMessageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.showMessageDialog()
        }
    }

    inner class PictureOutputCommand(val url: String) : ViewCommand<SetupReverseRBTMelodyView>("pictureOutput", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.pictureOutput(url)
        }
    }

    inner class PictureOutput2Command(val url: String) : ViewCommand<SetupReverseRBTMelodyView>("pictureOutput2", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.pictureOutput2(url)
        }
    }

    inner class OnCheckPremiumResultCommand(val isPremium: Boolean) : ViewCommand<SetupReverseRBTMelodyView>("onCheckPremiumResult", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.onCheckPremiumResult(isPremium)
        }
    }

    inner class CloseSuccessCommand : ViewCommand<SetupReverseRBTMelodyView>("closeSuccess", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.closeSuccess()
        }
    }

    inner class ShowProgressCommand : ViewCommand<SetupReverseRBTMelodyView>("showProgress", AddToEndSingleStrategy::class.java) {
        /**
         * apply is what a queued command runs when the queue is replayed to a newly attached view.
         */
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<SetupReverseRBTMelodyView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<SetupReverseRBTMelodyView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int) : ViewCommand<SetupReverseRBTMelodyView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) : ViewCommand<SetupReverseRBTMelodyView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    inner class ShowNetworkAlertCommand : ViewCommand<SetupReverseRBTMelodyView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupReverseRBTMelodyView) {
            mvpView.showNetworkAlert()
        }
    }
}
