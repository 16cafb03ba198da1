/*
 * Buffers and forwards SplashView calls through Moxy's command queue. Each method wraps its call
 * in a ViewCommand tagged with a strategy and lets the strategy record it. It then forwards the
 * call to every attached view and lets the strategy update the queue again. With no view attached
 * the method stops after recording, so queued commands wait to be replayed on the next attach.
 */
package tele2.goodok.ru.ui.activity.splash

import com.google.android.play.core.appupdate.AppUpdateInfo
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.ui.activity.AbstractActivity

class `SplashView$$State` : MvpViewState<SplashView>(), SplashView {

    override fun openAppUpdate(info: AppUpdateInfo) {
        val command = OpenAppUpdateCommand(info)
        // The strategy records the command before any view sees it, which is what lets it outlive
        // a moment with no view attached.
        viewCommands.beforeApply(command)
        // With no attached view afterApply is skipped, so a OneExecution command stays queued
        // until a view attaches and receives it.
        if (hasNotView()) return
        views.forEach { it.openAppUpdate(info) }
        // Runs only after every attached view has handled the call; for OneExecution commands this
        // removes them from the queue so they are not replayed.
        viewCommands.afterApply(command)
    }

    override fun openMain() {
        val command = OpenMainCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.openMain() }
        viewCommands.afterApply(command)
    }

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

    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.openError(errorCode) }
        viewCommands.afterApply(command)
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onLogoutSucceed(listener) }
        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNetworkAlert() }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command class keeps the call's arguments so a queued call can be replayed on a
     * view later; the string is the command's tag.
     */
    inner class OpenAppUpdateCommand(val info: AppUpdateInfo) :
        ViewCommand<SplashView>("openAppUpdate", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.openAppUpdate(info)
    }

    inner class OpenMainCommand :
        ViewCommand<SplashView>("openMain", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.openMain()
    }

    /**
     * AddToEndSingle drops any earlier queued command of this same class before appending, so show
     * and hide progress each keep only their newest entry.
     */
    inner class ShowProgressCommand :
        ViewCommand<SplashView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.showProgress()
    }

    inner class HideProgressCommand :
        ViewCommand<SplashView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.hideProgress()
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<SplashView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.showNoNetworkScreen()
    }

    inner class OpenErrorCommand(val errorCode: Int) :
        ViewCommand<SplashView>("openError", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.openError(errorCode)
    }

    /**
     * The listener may be null and is stored as given, then passed unchanged to each view when the
     * command is applied or replayed.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) :
        ViewCommand<SplashView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.onLogoutSucceed(listener)
    }

    /**
     * SkipStrategy never queues, so a network alert raised while no view is attached is lost
     * rather than shown later.
     */
    inner class ShowNetworkAlertCommand :
        ViewCommand<SplashView>("showNetworkAlert", SkipStrategy::class.java) {

        override fun apply(mvpView: SplashView) = mvpView.showNetworkAlert()
    }
}
