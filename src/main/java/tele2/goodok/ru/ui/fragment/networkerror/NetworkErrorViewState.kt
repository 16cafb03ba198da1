/*
 * Moxy view state between the network error presenter and its views. Each call becomes a command.
 * The command queue records the command by its strategy, the command goes to every attached view,
 * and the queue then settles it. Queued commands are replayed to views that attach later, so a
 * command's strategy decides what a returning screen sees.
 */
package tele2.goodok.ru.ui.fragment.networkerror

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

class NetworkErrorViewState : MvpViewState<NetworkErrorView>(), NetworkErrorView {


    /**
     * Every method here keeps this order. beforeApply comes before the early return, so a
     * OneExecution command such as close is kept for a later view. afterApply removes it once it
     * has been delivered.
     */
    override fun close() {
        val currentCommand = CloseCommand()
        viewCommands.beforeApply(currentCommand)
        // With no view attached, afterApply is skipped, so the command stays queued for replay.
        if (hasNotView()) {
            return
        }
        for (view in views) view.close()
        viewCommands.afterApply(currentCommand)
    }

    /**
     * Skip strategy: the queue keeps nothing, so a snackbar sent while no view is attached is
     * lost, not replayed.
     */
    override fun showInternetSnackBar() {
        val currentCommand = ShowInternetSnackBarCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) view.showInternetSnackBar()
        viewCommands.afterApply(currentCommand)
    }

    /**
     * AddToEndSingle keeps only the latest command of each class, so replay holds at most one
     * ShowProgressCommand and one HideProgressCommand.
     */
    override fun showProgress() {
        val currentCommand = ShowProgressCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) view.showProgress()
        viewCommands.afterApply(currentCommand)
    }

    override fun hideProgress() {
        val currentCommand = HideProgressCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) view.hideProgress()
        viewCommands.afterApply(currentCommand)
    }

    /**
     * No-network screen commands are OneExecution: they are queued until a view attaches and
     * dropped after one delivery.
     */
    override fun showNoNetworkScreen() {
        val currentCommand = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) view.showNoNetworkScreen()
        viewCommands.afterApply(currentCommand)
    }

    override fun hideNoNetworkScreen() {
        val currentCommand = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) view.hideNoNetworkScreen()
        viewCommands.afterApply(currentCommand)
    }

    /**
     * Network alerts use Skip like the snackbar, so they reach only views attached at call time.
     */
    override fun showNetworkAlert() {
        val currentCommand = ShowNetworkAlertCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) view.showNetworkAlert()
        viewCommands.afterApply(currentCommand)
    }

    /**
     * The first constructor argument is the command's tag and matches its view method; apply
     * replays the call on whichever view the queue passes in.
     */
    inner class CloseCommand : ViewCommand<NetworkErrorView>("close", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NetworkErrorView) {
            mvpView.close()
        }
    }

    inner class ShowInternetSnackBarCommand : ViewCommand<NetworkErrorView>("showInternetSnackBar", SkipStrategy::class.java) {
        override fun apply(mvpView: NetworkErrorView) {
            mvpView.showInternetSnackBar()
        }
    }

    inner class ShowProgressCommand : ViewCommand<NetworkErrorView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NetworkErrorView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<NetworkErrorView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NetworkErrorView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<NetworkErrorView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NetworkErrorView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<NetworkErrorView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NetworkErrorView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    inner class ShowNetworkAlertCommand : ViewCommand<NetworkErrorView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: NetworkErrorView) {
            mvpView.showNetworkAlert()
        }
    }

}
