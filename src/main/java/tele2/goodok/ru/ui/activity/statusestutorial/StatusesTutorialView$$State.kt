/*
 * Records each StatusesTutorialView call as a command and passes it on to every attached view, so
 * a view that attaches later can be brought up to date. Each method builds a command, hands it to
 * viewCommands.beforeApply and then calls the same method on all attached views. It then calls
 * afterApply, but with no view attached it returns first and leaves the command queued. The
 * strategy in each command class decides what stays queued.
 */
package tele2.goodok.ru.ui.activity.statusestutorial

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.ui.activity.AbstractActivity

class `StatusesTutorialView$$State` : MvpViewState<StatusesTutorialView>(), StatusesTutorialView {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // beforeApply comes before the view check so the strategy still queues the command when no
        // view is attached; without it, views that attach later would miss this call.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        // afterApply lets the strategy drop a command that has reached the views, so
        // OneExecutionStateStrategy commands run only once.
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

    override fun openError(errorCode: Int) {
        // The error code is kept in the command so a view that attaches later gets the same value.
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
     * AddToEndSingleStrategy removes any earlier queued command of this class, so only the latest
     * showProgress stays queued.
     */
    inner class ShowProgressCommand :
        ViewCommand<StatusesTutorialView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatusesTutorialView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<StatusesTutorialView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatusesTutorialView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<StatusesTutorialView>(
            "showNoNetworkScreen",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: StatusesTutorialView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int) :
        ViewCommand<StatusesTutorialView>(
            "openError",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: StatusesTutorialView) {
            mvpView.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) :
        ViewCommand<StatusesTutorialView>(
            "onLogoutSucceed",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: StatusesTutorialView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * SkipStrategy keeps nothing in the queue, so a network alert raised with no view attached is
     * lost.
     */
    inner class ShowNetworkAlertCommand :
        ViewCommand<StatusesTutorialView>(
            "showNetworkAlert",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: StatusesTutorialView) {
            mvpView.showNetworkAlert()
        }
    }
}
