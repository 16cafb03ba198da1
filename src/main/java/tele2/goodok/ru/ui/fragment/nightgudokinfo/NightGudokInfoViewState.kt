/*
 * Records and forwards every call on the night gudok info view, so a presenter can call it whether
 * or not a fragment is attached. Each method wraps its arguments in a ViewCommand and hands it to
 * viewCommands under the strategy named in that command. It then delivers the command to all
 * attached views and lets the strategy settle the queue. Commands left in the queue are replayed
 * to a view when it attaches, so each command's strategy decides what a recreated screen sees.
 */
package tele2.goodok.ru.ui.fragment.nightgudokinfo

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

class `NightGudokInfoView$$State` : MvpViewState<NightGudokInfoView>(), NightGudokInfoView {

    /**
     * Only the latest instance stays in the queue: after setupButton(true) then setupButton(false)
     * while detached, a newly attached view receives only setupButton(false).
     */
    inner class SetupButtonCommand(val available: Boolean) : ViewCommand<NightGudokInfoView>("setupButton", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.setupButton(available)
        }
    }

    /**
     * Skip strategy: the command is not kept, so if no view is attached when openAuth is called,
     * the call is lost rather than replayed later.
     */
    inner class OpenAuthCommand : ViewCommand<NightGudokInfoView>("openAuth", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.openAuth()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<NightGudokInfoView>("showNoInternet", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.showNoInternet()
        }
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<NightGudokInfoView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowMessageDialogCommand(val message: String) : ViewCommand<NightGudokInfoView>("showMessageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.showMessageDialog(message)
        }
    }

    inner class ShowErrorDialogCommand(val message: String) : ViewCommand<NightGudokInfoView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.showErrorDialog(message)
        }
    }

    /**
     * Show and hide progress are distinct command classes, so AddToEndSingle drops only earlier
     * copies of the same class: show, hide, show while detached leaves hide then show, and replay
     * ends with progress visible.
     */
    inner class ShowProgressCommand : ViewCommand<NightGudokInfoView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<NightGudokInfoView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.hideProgress()
        }
    }

    /**
     * Queued until delivered to a view once, then removed by afterApply, so a screen that attaches
     * later sees it exactly once.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<NightGudokInfoView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<NightGudokInfoView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    /**
     * Skip, like the dialogs and openAuth: only views attached at call time receive the alert.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<NightGudokInfoView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokInfoView) {
            mvpView.showNetworkAlert()
        }
    }

    /**
     * Each override follows the same order: beforeApply lets the strategy place or discard the
     * command, then the command goes to every attached view, then afterApply lets the strategy
     * drop what has already been delivered.
     */
    override fun setupButton(available: Boolean) {
        val command = SetupButtonCommand(available)
        viewCommands.beforeApply(command)

        // Returns before afterApply so that commands the strategy queued stay queued for the next
        // attached view; Skip commands are simply lost here.
        if (hasNotView()) return

        views.forEach { it.setupButton(available) }

        viewCommands.afterApply(command)
    }

    override fun openAuth() {
        val command = OpenAuthCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openAuth() }

        viewCommands.afterApply(command)
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNoInternet() }

        viewCommands.afterApply(command)
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAccessDeniedDialog() }

        viewCommands.afterApply(command)
    }

    override fun showMessageDialog(message: String) {
        val command = ShowMessageDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMessageDialog(message) }

        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showErrorDialog(message) }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and the methods below come from a supertype of NightGudokInfoView rather than
     * its own declarations, yet they are recorded the same way.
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

}
