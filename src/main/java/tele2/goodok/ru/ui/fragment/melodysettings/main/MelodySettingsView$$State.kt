/*
 * Moxy view state for MelodySettingsView. Each method wraps the call in a command, lets that
 * command's strategy update the stored queue, and then forwards the call to every attached view.
 * Moxy replays the queue to views that attach later, so each command's strategy decides what a new
 * or recreated view receives.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

class `MelodySettingsView$$State` : MvpViewState<MelodySettingsView>(),
    MelodySettingsView {

    override fun onInitialized(plusActive: Boolean) {
        val command =
            OnInitializedCommand(plusActive)
        // The strategy queues the command, or not, before the view check, so a queued command
        // survives when no view is attached.
        viewCommands.beforeApply(command)
        // With no view, the call is not forwarded and afterApply is skipped, so a queued command
        // stays for replay.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onInitialized(plusActive)
        }
        // Runs only after a real delivery; for one-execution commands this is where they leave the
        // queue.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command =
            ShowProgressCommand()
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
        val command =
            HideProgressCommand()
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
        val command =
            ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }

    override fun hideNoNetworkScreen() {
        val command =
            HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command =
            ShowNetworkAlertCommand()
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
     * An earlier command of the same class is dropped when this one is added, so replay delivers
     * only the newest plusActive.
     */
    inner class OnInitializedCommand(
        val plusActive: Boolean
    ) : ViewCommand<MelodySettingsView>(
        "onInitialized",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: MelodySettingsView) {
            mvpView.onInitialized(plusActive)
        }
    }

    /**
     * Show and hide are different classes, so each is kept once and replay runs them in queue
     * order, with the later one deciding the state; for example, show, hide, show leaves [hide,
     * show], so progress ends shown.
     */
    inner class ShowProgressCommand : ViewCommand<MelodySettingsView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: MelodySettingsView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<MelodySettingsView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: MelodySettingsView) {
            mvpView.hideProgress()
        }
    }

    /**
     * Queued until it is delivered once and then removed, so a view that attaches before delivery
     * gets it, while a later one does not.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<MelodySettingsView>(
        "showNoNetworkScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: MelodySettingsView) {
            mvpView.showNoNetworkScreen()
        }
    }

    /**
     * Uses the same one-time delivery as the show command.
     */
    inner class HideNoNetworkScreenCommand : ViewCommand<MelodySettingsView>(
        "hideNoNetworkScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: MelodySettingsView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    /**
     * Never queued, so with no attached view the alert is lost, and replay never repeats it.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<MelodySettingsView>(
        "showNetworkAlert",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: MelodySettingsView) {
            mvpView.showNetworkAlert()
        }
    }
}
