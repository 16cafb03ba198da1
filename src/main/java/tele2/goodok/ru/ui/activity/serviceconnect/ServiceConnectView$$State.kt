/*
 * Implements ServiceConnectView as a Moxy view state that records each call as a command and
 * forwards it to attached views. Every method builds a command holding its arguments and hands it
 * to viewCommands.beforeApply so the strategy can queue it. It stops there when no view is
 * attached; otherwise it calls the same method on each view, then calls afterApply so the strategy
 * can drop or keep the command. Queued commands are later replayed through their apply method when
 * a view attaches, and the strategy class named in each command's constructor decides what
 * survives until then.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.ui.activity.AbstractActivity

class `ServiceConnectView$$State` : MvpViewState<ServiceConnectView>(), ServiceConnectView {
    /**
     * beforeApply runs ahead of the view check, so a call made while no view is attached is still
     * queued and can be replayed on attach; every other method here follows the same order.
     */
    override fun onGudokActivated() {
        val command = OnGudokActivatedCommand()
        viewCommands.beforeApply(command)
        // With no view there is nothing to deliver, and afterApply is not reached, so the strategy
        // still treats the command as pending.
        if (hasNotView()) return
        views.forEach { it.onGudokActivated() }
        // For OneExecution commands this removes the entry just delivered, so a later view attach
        // does not run it a second time.
        viewCommands.afterApply(command)
    }

    override fun onGudokDayActivated() {
        val command = OnGudokDayActivatedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGudokDayActivated() }
        viewCommands.afterApply(command)
    }

    /**
     * Both arguments are captured in the command, so a replay after reattach passes the same
     * isSuccess and status values.
     */
    override fun setFinishState(isSuccess: Boolean, status: Status) {
        val command = SetFinishStateCommand(isSuccess, status)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setFinishState(isSuccess, status) }
        viewCommands.afterApply(command)
    }

    override fun simpleClose(isGudokActive: Boolean, isReverseActive: Boolean) {
        val command = SimpleCloseCommand(isGudokActive, isReverseActive)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.simpleClose(isGudokActive, isReverseActive) }
        viewCommands.afterApply(command)
    }

    override fun closeWithError(errorCode: Int) {
        val command = CloseWithErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.closeWithError(errorCode) }
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing in the queue, so this dialog request is lost if no view is
     * attached when it is made.
     */
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAccessDeniedDialog() }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes any earlier ShowProgressCommand before appending this one, so
     * the queue holds at most one of them and replay delivers it at its latest position.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * The same single-entry rule applies here, counted over HideProgressCommand instances only.
     */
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

    /**
     * The listener may be null, and the command keeps a reference to whatever is passed until it
     * is replayed or dropped.
     */
    override fun onLogoutSucceed(
        listener: AbstractActivity.AccessDeniedDialogListener?
    ) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onLogoutSucceed(listener) }
        viewCommands.afterApply(command)
    }

    /**
     * Like showAccessDeniedDialog, this uses SkipStrategy and reaches only views attached at call
     * time.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNetworkAlert() }
        viewCommands.afterApply(command)
    }

    /**
     * Each command is an inner class, so it also holds a reference to this view state; the string
     * passed to ViewCommand is the command's tag and matches the view method it calls.
     */
    inner class OnGudokActivatedCommand :
        ViewCommand<ServiceConnectView>(
            "onGudokActivated",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.onGudokActivated()
        }
    }

    inner class OnGudokDayActivatedCommand :
        ViewCommand<ServiceConnectView>(
            "onGudokDayActivated",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.onGudokDayActivated()
        }
    }

    /**
     * The fields are read when apply runs, which may be long after the original call if the
     * command waited in the queue.
     */
    inner class SetFinishStateCommand(
        val isSuccess: Boolean,
        val status: Status
    ) : ViewCommand<ServiceConnectView>(
        "setFinishState",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.setFinishState(isSuccess, status)
        }
    }

    inner class SimpleCloseCommand(
        val isGudokActive: Boolean,
        val isReverseActive: Boolean
    ) : ViewCommand<ServiceConnectView>(
        "simpleClose",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.simpleClose(isGudokActive, isReverseActive)
        }
    }

    inner class CloseWithErrorCommand(
        val errorCode: Int
    ) : ViewCommand<ServiceConnectView>(
        "closeWithError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.closeWithError(errorCode)
        }
    }

    inner class ShowAccessDeniedDialogCommand :
        ViewCommand<ServiceConnectView>(
            "showAccessDeniedDialog",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<ServiceConnectView>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<ServiceConnectView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<ServiceConnectView>(
            "showNoNetworkScreen",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(
        val errorCode: Int
    ) : ViewCommand<ServiceConnectView>(
        "openError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(
        val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<ServiceConnectView>(
        "onLogoutSucceed",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    inner class ShowNetworkAlertCommand :
        ViewCommand<ServiceConnectView>(
            "showNetworkAlert",
            SkipStrategy::class.java
        ) {
        override fun apply(mvpView: ServiceConnectView) {
            mvpView.showNetworkAlert()
        }
    }

}
