/*
 * Passes each SetupRBTMelodyView call on to every attached view and also wraps it in a command
 * whose strategy decides whether it is kept for later. Every override follows the same order:
 * build the command, let viewCommands.beforeApply update the stored queue, stop if no view is
 * attached, call each view, then call afterApply. The screen-specific calls all use SkipStrategy
 * and are lost while no view is attached. The progress commands stay queued for replay, and the
 * error, no-network-screen and logout commands wait for a view and then run once.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * Sits between presenter and view, so the presenter can call these methods whether or not a view
 * is attached at that moment.
 */
class `SetupRBTMelodyView$$State` : MvpViewState<SetupRBTMelodyView>(), SetupRBTMelodyView {
    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        // beforeApply runs ahead of the view check so that the strategy can store the command even
        // when no view receives it now.
        viewCommands.beforeApply(command)

        // Returning here also skips afterApply; a SkipStrategy command was never stored, so this
        // call is simply dropped.
        if (hasNotView()) {
            return
        }

        // views may hold more than one attached view, and each one receives the same call.
        for (view in views) {
            view.showErrorDialog()
        }

        // afterApply lets the strategy drop or keep the command now that it has been delivered.
        viewCommands.afterApply(command)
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

    override fun onCheckPremiumResult(isPremium: Boolean) {
        val command = OnCheckPremiumResultCommand(isPremium)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onCheckPremiumResult(isPremium)
        }

        viewCommands.afterApply(command)
    }

    override fun pictureOutput(url: String) {
        val command = PictureOutputCommand(url)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.pictureOutput(url)
        }

        viewCommands.afterApply(command)
    }

    override fun pictureOutput2(url: String) {
        val command = PictureOutput2Command(url)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.pictureOutput2(url)
        }

        viewCommands.afterApply(command)
    }

    override fun showMessageDialog() {
        val command = ShowMessageDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessageDialog()
        }

        viewCommands.afterApply(command)
    }

    override fun closeSuccess() {
        val command = CloseSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.closeSuccess()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The progress command stays in the queue, so a view that attaches later is brought to the
     * current progress state.
     */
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
     * With no view attached, the early return leaves this one-time command queued so that the next
     * attached view runs it.
     */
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
     * errorCode is stored in the command, so a queued error still opens with its code after a view
     * attaches.
     */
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
     * A null listener is passed through unchanged, and while queued the command keeps its
     * reference to the listener.
     */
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
     * This alert is skipped when no view is attached, unlike showNoNetworkScreen, which waits for
     * one.
     */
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

    /**
     * The string names the view method the command stands for, and the strategy class decides how
     * the queue treats it.
     */
    inner class ShowErrorDialogCommand : ViewCommand<SetupRBTMelodyView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.showErrorDialog()
        }
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<SetupRBTMelodyView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    /**
     * isPremium is captured here because apply may run after the original call has returned.
     */
    inner class OnCheckPremiumResultCommand(val isPremium: Boolean) : ViewCommand<SetupRBTMelodyView>("onCheckPremiumResult", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.onCheckPremiumResult(isPremium)
        }
    }

    inner class PictureOutputCommand(val url: String) : ViewCommand<SetupRBTMelodyView>("pictureOutput", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.pictureOutput(url)
        }
    }

    inner class PictureOutput2Command(val url: String) : ViewCommand<SetupRBTMelodyView>("pictureOutput2", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.pictureOutput2(url)
        }
    }

    inner class ShowMessageDialogCommand : ViewCommand<SetupRBTMelodyView>("showMessageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.showMessageDialog()
        }
    }

    inner class CloseSuccessCommand : ViewCommand<SetupRBTMelodyView>("closeSuccess", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.closeSuccess()
        }
    }

    /**
     * AddToEndSingleStrategy removes any earlier command of the same class before appending, so at
     * most one show and one hide stay queued in call order. For example, show then hide leaves the
     * queue as show, hide, and replay ends hidden; hide then show ends visible.
     */
    inner class ShowProgressCommand : ViewCommand<SetupRBTMelodyView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<SetupRBTMelodyView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.hideProgress()
        }
    }

    /**
     * OneExecutionStateStrategy queues the command and removes it after it is applied once, so it
     * is neither lost nor repeated on a later reattach.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<SetupRBTMelodyView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int) : ViewCommand<SetupRBTMelodyView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.openError(errorCode)
        }
    }

    /**
     * The nullable listener is held by this command until it is applied to a view.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) : ViewCommand<SetupRBTMelodyView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Skipped like the screen-specific commands, so a network alert raised while no view is
     * attached is never shown.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<SetupRBTMelodyView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupRBTMelodyView) {
            mvpView.showNetworkAlert()
        }
    }
}
