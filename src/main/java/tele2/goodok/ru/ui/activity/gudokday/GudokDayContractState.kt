/*
 * Moxy view state for GudokDayContract. Each view method wraps its call in a ViewCommand, lets
 * that command's strategy update the saved command queue, forwards the call to every attached
 * view, and then runs the strategy's after-step. Moxy replays the queue to a view that attaches
 * later, so the strategy on each command class decides whether a call made while detached
 * survives. Skip commands are never stored, progress commands keep only their latest copy, and
 * one-execution commands wait until a view has received them.
 */
package tele2.goodok.ru.ui.activity.gudokday

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * views and viewCommands come from MvpViewState: the first is the set of attached views, the
 * second the saved queue that is replayed to a view when it attaches.
 */
class `GudokDayContract$$State` : MvpViewState<GudokDayContract>(), GudokDayContract {

    /**
     * beforeApply always runs first, even with no view, because that is where the strategy decides
     * whether the command is stored; SkipStrategy stores nothing, so an alert raised while
     * detached is lost.
     */
    override fun showNetworkAlert() {
        val showNetworkAlertCommand = ShowNetworkAlertCommand()
        viewCommands.beforeApply(showNetworkAlertCommand)

        if (hasNotView()) return

        // Every attached view gets the call, not only one of them, so two attached views would
        // each show the alert.
        for (v in views) {
            v.showNetworkAlert()
        }

        // SkipStrategy does nothing here; the step is kept so every method runs the same before,
        // deliver, after sequence whatever strategy its command carries.
        viewCommands.afterApply(showNetworkAlertCommand)
    }

    /**
     * The listener, which may be null, is captured in the command so a view that attaches later
     * receives the very same object when the queue is replayed.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val onLogoutSucceedCommand = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(onLogoutSucceedCommand)

        if (hasNotView()) return

        for (v in views) {
            v.onLogoutSucceed(listener)
        }

        // For OneExecutionStateStrategy this removes the command from the queue, so a view
        // attaching afterwards does not receive onLogoutSucceed a second time.
        viewCommands.afterApply(onLogoutSucceedCommand)
    }

    override fun openError(errorCode: Int) {
        val openErrorCommand = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(openErrorCommand)

        // Returning before afterApply leaves a one-execution command queued: openError(7) called
        // while detached stays saved, is delivered once to the next view that attaches, and is
        // then removed.
        if (hasNotView()) return

        for (v in views) {
            v.openError(errorCode)
        }

        viewCommands.afterApply(openErrorCommand)
    }

    /**
     * Queued like openError, so a no-network screen requested while detached is shown once when a
     * view arrives.
     */
    override fun showNoNetworkScreen() {
        val showNoNetworkScreenCommand = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(showNoNetworkScreenCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showNoNetworkScreen()
        }

        viewCommands.afterApply(showNoNetworkScreenCommand)
    }

    /**
     * AddToEndSingleStrategy removes any earlier HideProgressCommand from the queue and appends
     * this one; afterApply keeps it, so the latest hide is replayed to every view that attaches.
     */
    override fun hideProgress() {
        val hideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(hideProgressCommand)

        if (hasNotView()) return

        for (v in views) {
            v.hideProgress()
        }

        viewCommands.afterApply(hideProgressCommand)
    }

    /**
     * Tracing show, hide, show: the second show replaces the first by class, leaving the queue as
     * hide then show, so a newly attached view replays both in that order and ends with progress
     * visible.
     */
    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        viewCommands.beforeApply(showProgressCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showProgress()
        }

        viewCommands.afterApply(showProgressCommand)
    }

    /**
     * Skip strategy: a sheet requested while no view is attached is dropped, not opened later.
     */
    override fun openGudokPlusSheet() {
        val openGudokPlusSheetCommand = OpenGudokPlusSheetCommand()
        viewCommands.beforeApply(openGudokPlusSheetCommand)

        if (hasNotView()) return

        for (v in views) {
            v.openGudokPlusSheet()
        }

        viewCommands.afterApply(openGudokPlusSheetCommand)
    }

    override fun showMessageDialogGudokConnect() {
        val showMessageDialogGudokConnectCommand = ShowMessageDialogGudokConnectCommand()
        viewCommands.beforeApply(showMessageDialogGudokConnectCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showMessageDialogGudokConnect()
        }

        viewCommands.afterApply(showMessageDialogGudokConnectCommand)
    }

    override fun showErrorDialogRegionNotSupported() {
        val showRegionNotSuportedCommand = ShowErrorDialogRegionNotSupportedCommand()
        viewCommands.beforeApply(showRegionNotSuportedCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showErrorDialogRegionNotSupported()
        }

        viewCommands.afterApply(showRegionNotSuportedCommand)
    }

    /**
     * id and msisdn reach each view unchanged; the command also holds them, but under SkipStrategy
     * it is never stored, so nothing keeps the pair after this call.
     */
    override fun showConfirmDialogSetupMelodyForFriend(id: Int, msisdn: String) {
        val showConfirmDialogSetupMelodyForFriendCommand =
            ShowConfirmDialogSetupMelodyForFriendCommand(
                id,
                msisdn
            )
        viewCommands.beforeApply(showConfirmDialogSetupMelodyForFriendCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showConfirmDialogSetupMelodyForFriend(id, msisdn)
        }

        viewCommands.afterApply(showConfirmDialogSetupMelodyForFriendCommand)
    }

    /**
     * Authorization opens only on views attached right now; with none attached, the request is
     * lost.
     */
    override fun openAuthorization() {
        val openAuthorizationCommand = OpenAuthorizationCommand()
        viewCommands.beforeApply(openAuthorizationCommand)

        if (hasNotView()) return

        for (v in views) {
            v.openAuthorization()
        }

        viewCommands.afterApply(openAuthorizationCommand)
    }

    /**
     * Same flow as the friend variant, with only the msisdn carried.
     */
    override fun showConfirmDialogSetupMelodyForSelf(msisdn: String) {
        val showConfirmDialogSetupMelodyForSelfCommand =
            ShowConfirmDialogSetupMelodyForSelfCommand(
                msisdn
            )
        viewCommands.beforeApply(showConfirmDialogSetupMelodyForSelfCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showConfirmDialogSetupMelodyForSelf(msisdn)
        }

        viewCommands.afterApply(showConfirmDialogSetupMelodyForSelfCommand)
    }

    override fun showMessageDialogActivateError() {
        val showMessageDialogActiveErrorCommand = ShowMessageDialogActivateErrorCommand()
        viewCommands.beforeApply(showMessageDialogActiveErrorCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showMessageDialogActivateError()
        }

        viewCommands.afterApply(showMessageDialogActiveErrorCommand)
    }

    override fun showMessageDialogGudokDay() {
        val showMessageDialogGudokDayCommand = ShowMessageDialogGudokDayCommand()
        viewCommands.beforeApply(showMessageDialogGudokDayCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showMessageDialogGudokDay()
        }

        viewCommands.afterApply(showMessageDialogGudokDayCommand)
    }

    override fun showErrorDialogAlready() {
        val showErrorDialogAlreadyCommand = ShowErrorDialogAlreadyCommand()
        viewCommands.beforeApply(showErrorDialogAlreadyCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showErrorDialogAlready()
        }

        viewCommands.afterApply(showErrorDialogAlreadyCommand)
    }

    override fun showErrorDialogTooManyMelody() {
        val showErrorDialogTooManyMelodyCommand = ShowErrorDialogTooManyMelodyCommand()
        viewCommands.beforeApply(showErrorDialogTooManyMelodyCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showErrorDialogTooManyMelody()
        }

        viewCommands.afterApply(showErrorDialogTooManyMelodyCommand)
    }

    override fun showAccessDeniedDialog() {
        val showAccessDeniedDialogCommand = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(showAccessDeniedDialogCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showAccessDeniedDialog()
        }

        viewCommands.afterApply(showAccessDeniedDialogCommand)
    }

    override fun showErrorDialogNoHaveMoney() {
        val showErrorDialogNoHaveMoneyCommand = ShowErrorDialogNoHaveMoneyCommand()
        viewCommands.beforeApply(showErrorDialogNoHaveMoneyCommand)

        if (hasNotView()) return

        for (v in views) {
            v.showErrorDialogNoHaveMoney()
        }

        viewCommands.afterApply(showErrorDialogNoHaveMoneyCommand)
    }

    /**
     * Each command pairs a tag equal to its method name with a strategy class; Moxy calls apply
     * when replaying the saved queue to a view, so apply must repeat exactly the call made above.
     */
    inner class ShowErrorDialogNoHaveMoneyCommand :
        ViewCommand<GudokDayContract>("showErrorDialogNoHaveMoney", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showErrorDialogNoHaveMoney()
        }
    }

    inner class ShowAccessDeniedDialogCommand :
        ViewCommand<GudokDayContract>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowErrorDialogTooManyMelodyCommand :
        ViewCommand<GudokDayContract>("showErrorDialogTooManyMelody", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showErrorDialogTooManyMelody()
        }
    }

    inner class ShowErrorDialogAlreadyCommand :
        ViewCommand<GudokDayContract>("showErrorDialogAlready", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showErrorDialogAlready()
        }
    }

    inner class ShowMessageDialogGudokDayCommand :
        ViewCommand<GudokDayContract>("showMessageDialogGudokDay", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showMessageDialogGudokDay()
        }
    }

    inner class ShowMessageDialogActivateErrorCommand :
        ViewCommand<GudokDayContract>(
            "showMessageDialogActivateError",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showMessageDialogActivateError()
        }
    }

    /**
     * msisdn is fixed in a val at creation, so apply passes the argument given at call time.
     */
    inner class ShowConfirmDialogSetupMelodyForSelfCommand(val msisdn: String) :
        ViewCommand<GudokDayContract>(
            "showConfirmDialogSetupMelodyForSelf",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showConfirmDialogSetupMelodyForSelf(msisdn)
        }
    }

    inner class OpenAuthorizationCommand :
        ViewCommand<GudokDayContract>("openAuthorization", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.openAuthorization()
        }
    }

    inner class ShowConfirmDialogSetupMelodyForFriendCommand(val id: Int, val msisdn: String) :
        ViewCommand<GudokDayContract>(
            "showConfirmDialogSetupMelodyForFriend",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showConfirmDialogSetupMelodyForFriend(id, msisdn)
        }
    }

    inner class ShowErrorDialogRegionNotSupportedCommand :
        ViewCommand<GudokDayContract>(
            "showErrorDialogRegionNotSupported",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showErrorDialogRegionNotSupported()
        }
    }

    inner class ShowMessageDialogGudokConnectCommand :
        ViewCommand<GudokDayContract>(
            "showMessageDialogGudokConnect",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showMessageDialogGudokConnect()
        }
    }

    inner class OpenGudokPlusSheetCommand :
        ViewCommand<GudokDayContract>("openGudokPlusSheet", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.openGudokPlusSheet()
        }
    }

    /**
     * The two progress commands are the only ones that stay queued after delivery, since the skip
     * ones are never stored and the one-execution ones are removed in afterApply.
     */
    inner class ShowProgressCommand :
        ViewCommand<GudokDayContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<GudokDayContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.hideProgress()
        }
    }

    /**
     * Added to the queue in beforeApply and removed in afterApply, so it stays in the queue only
     * until some view has run it.
     */
    inner class ShowNoNetworkScreenCommand :
        ViewCommand<GudokDayContract>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showNoNetworkScreen()
        }
    }

    /**
     * errorCode is kept so a replay to a late view shows the same code the presenter passed.
     */
    inner class OpenErrorCommand(val errorCode: Int) :
        ViewCommand<GudokDayContract>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.openError(errorCode)
        }
    }

    /**
     * A null listener is stored and passed on as null; the command does not check it.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) :
        ViewCommand<GudokDayContract>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Unlike ShowNoNetworkScreenCommand, this alert uses SkipStrategy, so it is never held for a
     * view that attaches later.
     */
    inner class ShowNetworkAlertCommand :
        ViewCommand<GudokDayContract>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayContract) {
            mvpView.showNetworkAlert()
        }
    }
}
