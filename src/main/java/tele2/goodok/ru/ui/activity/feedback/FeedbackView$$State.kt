/*
 * Records each call to the feedback screen's view as a command object and forwards it to every
 * attached view, so the presenter can call the view at any time. Each public method builds its
 * matching inner command and lets the command queue apply that command's strategy. It then either
 * returns when no view is attached, or calls the same method on each view and lets the queue
 * finish. Commands left in the queue are replayed to a view when it attaches. The strategy on each
 * command decides what stays: the latest value, one pending delivery, or nothing.
 */
package tele2.goodok.ru.ui.activity.feedback

import android.net.Uri

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.ui.activity.AbstractActivity

class `FeedbackView$$State` : MvpViewState<FeedbackView>(), FeedbackView {
    override fun showEmailSuccess(success: Boolean) {
        val command: ViewCommand<FeedbackView> = ShowEmailSuccessCommand(success)
        // beforeApply runs the command's strategy against the queue first, so the command is
        // queued, or replaces an earlier one, even when no view exists to receive it now.
        viewCommands.beforeApply(command)
        // With no attached view the method stops here: a queued command waits for the next attach,
        // and afterApply is not called, so a one-execution command is not removed yet.
        if (hasNotView()) return
        // Every attached view gets the call, not just the first one.
        for (view in views) {
            view.showEmailSuccess(success)
        }
        // afterApply lets the strategy clean up after delivery; for one-execution commands this
        // removes them, so a later attach does not show them again.
        viewCommands.afterApply(command)
    }

    override fun showEmailValid(valid: Boolean) {
        // Example: showEmailValid(false) then showEmailValid(true) while detached leaves only the
        // true command queued, so the attaching view sees the final state once.
        val command: ViewCommand<FeedbackView> = ShowEmailValidCommand(valid)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showEmailValid(valid)
        }
        viewCommands.afterApply(command)
    }

    override fun showPhoneSuccess(success: Boolean) {
        val command: ViewCommand<FeedbackView> = ShowPhoneSuccessCommand(success)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPhoneSuccess(success)
        }
        viewCommands.afterApply(command)
    }

    override fun showPhoneValid(valid: Boolean) {
        val command: ViewCommand<FeedbackView> = ShowPhoneValidCommand(valid)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPhoneValid(valid)
        }
        viewCommands.afterApply(command)
    }

    override fun setupAuthorized(authorized: Boolean, phone: String?) {
        // The flag and the phone, which may be null, are captured together in one command, so a
        // replay restores both at once.
        val command: ViewCommand<FeedbackView> = SetupAuthorizedCommand(authorized, phone)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setupAuthorized(authorized, phone)
        }
        viewCommands.afterApply(command)
    }

    override fun onFeedbackSent() {
        // One-execution strategy: if this arrives while detached it waits in the queue, is
        // replayed once on attach, and is then dropped.
        val command: ViewCommand<FeedbackView> = OnFeedbackSentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onFeedbackSent()
        }
        viewCommands.afterApply(command)
    }

    override fun onFeedbackFailed() {
        // Skip strategy: the command is never queued, so a failure reported while no view is
        // attached is lost and not replayed later.
        val command: ViewCommand<FeedbackView> = OnFeedbackFailedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onFeedbackFailed()
        }
        viewCommands.afterApply(command)
    }

    override fun startSelectImages(alreadySelected: List<Uri>?) {
        // Also skipped: image selection starts only if a view is attached at call time; the passed
        // list may be null.
        val command: ViewCommand<FeedbackView> = StartSelectImagesCommand(alreadySelected)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.startSelectImages(alreadySelected)
        }
        viewCommands.afterApply(command)
    }

    override fun showAccessStorageDialog(firstTime: Boolean) {
        val command: ViewCommand<FeedbackView> = ShowAccessStorageDialogCommand(firstTime)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAccessStorageDialog(firstTime)
        }
        viewCommands.afterApply(command)
    }

    override fun setupImages(images: List<Uri>?) {
        // Only the latest image list is kept for replay, so a reattached view shows the current
        // selection.
        val command: ViewCommand<FeedbackView> = SetupImagesCommand(images)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setupImages(images)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command: ViewCommand<FeedbackView> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command kinds, so each keeps its own latest entry. For example,
     * showProgress then hideProgress queues [show, hide], and a replay ends hidden. A later
     * showProgress moves show to the end, giving [hide, show].
     */
    override fun hideProgress() {
        val command: ViewCommand<FeedbackView> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showNoNetworkScreen() {
        val command: ViewCommand<FeedbackView> = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }

    override fun openError(errorCode: Int) {
        // The error code is passed through unchanged; as a one-execution command, a call made
        // while detached waits and is shown once.
        val command: ViewCommand<FeedbackView> = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openError(errorCode)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The listener reference, possibly null, is held in the queued command until it is delivered.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command: ViewCommand<FeedbackView> = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onLogoutSucceed(listener)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Like the other skipped commands, a network alert raised while detached is dropped.
     */
    override fun showNetworkAlert() {
        val command: ViewCommand<FeedbackView> = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showNetworkAlert()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command carries its call's arguments and replays them through apply; the string
     * names the command, and the strategy class sets how the queue treats it.
     */
    inner class ShowEmailSuccessCommand(val success: Boolean) :
        ViewCommand<FeedbackView>("showEmailSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showEmailSuccess(success)
        }
    }

    inner class ShowEmailValidCommand(val valid: Boolean) :
        ViewCommand<FeedbackView>("showEmailValid", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showEmailValid(valid)
        }
    }

    inner class ShowPhoneSuccessCommand(val success: Boolean) :
        ViewCommand<FeedbackView>("showPhoneSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showPhoneSuccess(success)
        }
    }

    inner class ShowPhoneValidCommand(val valid: Boolean) :
        ViewCommand<FeedbackView>("showPhoneValid", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showPhoneValid(valid)
        }
    }

    inner class SetupAuthorizedCommand(val authorized: Boolean, val phone: String?) :
        ViewCommand<FeedbackView>("setupAuthorized", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.setupAuthorized(authorized, phone)
        }
    }

    inner class OnFeedbackSentCommand :
        ViewCommand<FeedbackView>("onFeedbackSent", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.onFeedbackSent()
        }
    }

    inner class OnFeedbackFailedCommand :
        ViewCommand<FeedbackView>("onFeedbackFailed", SkipStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.onFeedbackFailed()
        }
    }

    inner class StartSelectImagesCommand(val alreadySelected: List<Uri>?) :
        ViewCommand<FeedbackView>("startSelectImages", SkipStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.startSelectImages(alreadySelected)
        }
    }

    inner class ShowAccessStorageDialogCommand(val firstTime: Boolean) :
        ViewCommand<FeedbackView>("showAccessStorageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showAccessStorageDialog(firstTime)
        }
    }

    inner class SetupImagesCommand(val images: List<Uri>?) :
        ViewCommand<FeedbackView>("setupImages", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.setupImages(images)
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<FeedbackView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<FeedbackView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<FeedbackView>(
            "showNoNetworkScreen",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int) :
        ViewCommand<FeedbackView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) :
        ViewCommand<FeedbackView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    inner class ShowNetworkAlertCommand :
        ViewCommand<FeedbackView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: FeedbackView) {
            mvpView.showNetworkAlert()
        }
    }

}
