/*
 * Buffers calls to AuthView in a Moxy view state, so a presenter can issue commands while no view
 * is attached. Each override wraps the call in a ViewCommand and lets the command's strategy
 * update the queue in beforeApply. It then forwards the call to every attached view and calls
 * afterApply. When a view attaches, the inner command classes replay the call with their captured
 * arguments, under the strategy named in each command's constructor.
 */
package tele2.goodok.ru.ui.activity.auth

import android.content.Intent
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.ui.activity.AbstractActivity

class `AuthView$$State` : MvpViewState<AuthView>(), AuthView {
    /**
     * AddToEndSingleStrategy removes any queued ShowProgressViewCommand and appends this one, so a
     * view attaching later replays only the latest.
     */
    override fun showProgressView() {
        val command = ShowProgressViewCommand()
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, so the queued command waits
        // for replay; every override below uses the same early return.
        if (hasNotView()) return
        for (view in views) {
            view.showProgressView()
        }
        // AddToEndSingleStrategy leaves the command in the queue here, so it is replayed again
        // when the view is re-created.
        viewCommands.afterApply(command)
    }


    override fun showErrorView() {
        val command = ShowErrorViewCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showErrorView()
        }
        viewCommands.afterApply(command)
    }


    /**
     * SkipStrategy never queues the command, so a call made while no view is attached is lost
     * rather than replayed.
     */
    override fun openOldAuthorization() {
        val command = OpenOldAuthorizationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openOldAuthorization()
        }
        viewCommands.afterApply(command)
    }


    /**
     * OneExecutionStateStrategy queues the command and afterApply removes it once delivered; if no
     * view is attached, it stays until the next attach and runs there once with the same Intent.
     */
    override fun openAuthorization(intent: Intent) {
        val command = OpenAuthorizationCommand(intent)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openAuthorization(intent)
        }
        viewCommands.afterApply(command)
    }


    /**
     * showProgress and hideProgress use separate command types, so both can sit in the queue:
     * calling showProgress then hideProgress while detached replays both in that order, which
     * leaves progress hidden.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }


    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }


    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }


    /**
     * errorCode is captured in OpenErrorCommand, so a call made while detached delivers the same
     * code on the next attach and is then dropped.
     */
    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openError(errorCode)
        }
        viewCommands.afterApply(command)
    }


    /**
     * listener may be null; the command stores it as given and passes it through unchanged on
     * replay.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onLogoutSucceed(listener)
        }
        viewCommands.afterApply(command)
    }


    /**
     * SkipStrategy again: a network alert raised while no view is attached is never shown later.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showNetworkAlert()
        }
        viewCommands.afterApply(command)
    }


    inner class ShowProgressViewCommand : ViewCommand<AuthView>("showProgressView", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.showProgressView()
        }
    }


    inner class ShowErrorViewCommand : ViewCommand<AuthView>("showErrorView", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.showErrorView()
        }
    }


    inner class OpenOldAuthorizationCommand : ViewCommand<AuthView>("openOldAuthorization", SkipStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.openOldAuthorization()
        }
    }


    inner class OpenAuthorizationCommand(val intent: Intent) : ViewCommand<AuthView>("openAuthorization", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.openAuthorization(intent)
        }
    }


    inner class ShowProgressCommand : ViewCommand<AuthView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.showProgress()
        }
    }


    inner class HideProgressCommand : ViewCommand<AuthView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.hideProgress()
        }
    }


    inner class ShowNoNetworkScreenCommand : ViewCommand<AuthView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.showNoNetworkScreen()
        }
    }


    inner class OpenErrorCommand(val errorCode: Int) : ViewCommand<AuthView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.openError(errorCode)
        }
    }


    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) : ViewCommand<AuthView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.onLogoutSucceed(listener)
        }
    }


    inner class ShowNetworkAlertCommand : ViewCommand<AuthView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: AuthView) {
            mvpView.showNetworkAlert()
        }
    }
}
