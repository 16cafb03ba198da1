/*
 * Buffers AboutServiceView calls for Moxy so that attached views get them at once and views
 * attaching later get whatever the strategy keeps. Each override wraps its arguments in a command,
 * hands it to viewCommands.beforeApply, forwards the call to every attached view and then calls
 * afterApply. The inner command classes hold the arguments and replay them through apply. Each one
 * names the strategy that decides whether it is queued, dropped or replaced. Screen-specific calls
 * come first, followed by the progress and network calls inherited from BaseFragmentView.
 */
package tele2.goodok.ru.ui.fragment.aboutservice

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Implements the view interface itself, so a presenter writes to this object instead of the
 * fragment; views is the set of currently attached views.
 */
class `AboutServiceView$$State`
    : MvpViewState<AboutServiceView>(), AboutServiceView {

    // Every method below keeps this order: record the command, stop if no view is attached,
    // deliver it, then let the strategy clean up.
    override fun updateDailyFee(dailyFee: Float?, plusActive: Boolean) {
        val command = UpdateDailyFeeCommand(dailyFee, plusActive)
        // Recording must come before the view check, otherwise a call made while detached would be
        // lost instead of replayed when a view attaches.
        viewCommands.beforeApply(command)

        // With OneExecution the command stays queued here until a view attaches and receives it
        // once.
        if (hasNotView()) return

        views.forEach {
            it.updateDailyFee(dailyFee, plusActive)
        }

        // For OneExecution this removes the command again, so a view reattaching later does not
        // receive the same fee update a second time.
        viewCommands.afterApply(command)
    }

    override fun fillText(isGudokPlusActive: Boolean, regionTag: String?) {
        val command = FillTextCommand(isGudokPlusActive, regionTag)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.fillText(isGudokPlusActive, regionTag)
        }

        viewCommands.afterApply(command)
    }

    override fun onGudokStatusReceived(isGudokActive: Boolean) {
        val command = OnGudokStatusReceivedCommand(isGudokActive)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onGudokStatusReceived(isGudokActive)
        }

        viewCommands.afterApply(command)
    }

    override fun setupRegionSelector(show: Boolean) {
        val command = SetupRegionSelectorCommand(show)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.setupRegionSelector(show)
        }

        viewCommands.afterApply(command)
    }

    // Under the Skip strategy nothing is queued, so a dialog requested while no view is attached
    // is simply not shown.
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showAccessDeniedDialog()
        }

        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String?) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showErrorDialog(message)
        }

        viewCommands.afterApply(command)
    }

    // Progress commands use AddToEndSingle: a call replaces any earlier command of the same class
    // and stays queued. For example, show, hide, show leaves the queue as hide then show, so a
    // reattached view replays them and ends with progress visible.
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    // OneExecution here too: the no-network screen reaches a view once and is not replayed after
    // that.
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    // Under the Skip strategy a network alert raised while detached is dropped.
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }

    // Command objects carry the call's arguments and replay them on a view in apply. The string
    // names the command, and the class argument picks its strategy.
    inner class UpdateDailyFeeCommand(
        val dailyFee: Float?,
        val plusActive: Boolean
    ) : ViewCommand<AboutServiceView>("updateDailyFee", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.updateDailyFee(dailyFee, plusActive)
        }
    }

    inner class FillTextCommand(
        val isGudokPlusActive: Boolean,
        val regionTag: String?
    ) : ViewCommand<AboutServiceView>("fillText", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.fillText(isGudokPlusActive, regionTag)
        }
    }

    inner class OnGudokStatusReceivedCommand(
        val isGudokActive: Boolean
    ) : ViewCommand<AboutServiceView>("onGudokStatusReceived", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.onGudokStatusReceived(isGudokActive)
        }
    }

    inner class SetupRegionSelectorCommand(
        val show: Boolean
    ) : ViewCommand<AboutServiceView>("setupRegionSelector", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.setupRegionSelector(show)
        }
    }

    inner class ShowAccessDeniedDialogCommand
        : ViewCommand<AboutServiceView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowErrorDialogCommand(
        val message: String?
    ) : ViewCommand<AboutServiceView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.showErrorDialog(message)
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<AboutServiceView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<AboutServiceView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand
        : ViewCommand<AboutServiceView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand
        : ViewCommand<AboutServiceView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    inner class ShowNetworkAlertCommand
        : ViewCommand<AboutServiceView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: AboutServiceView) {
            mvpView.showNetworkAlert()
        }
    }
}
