/*
 * Records each TopSympathyView call as a command, so that views attached later get the screen
 * state replayed. Each override builds a command and lets its strategy update the queue through
 * beforeApply. It then forwards the call to every attached view and calls afterApply. With no view
 * attached it returns early, leaving whatever beforeApply queued to wait for the next attach. Each
 * inner command class pairs a tag and a strategy with the call it re-issues in apply.
 */
package tele2.goodok.ru.ui.activity.topsympathy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.activity.AbstractActivity

// Moxy resolves the view state by the "$$State" suffix, so the class name must keep it.
class `TopSympathyView$$State` : MvpViewState<TopSympathyView>(), TopSympathyView {

    /**
     * BaseActivityView
     */
    override fun hideProgress() {
        val hideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(hideProgressCommand)
        // Returning here skips afterApply, so the command placed by beforeApply stays queued and
        // is applied when a view attaches.
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        // afterApply lets the strategy drop a command once delivered; AddToEndSingleStrategy keeps
        // it for replay.
        viewCommands.afterApply(hideProgressCommand)
    }

    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        viewCommands.beforeApply(showProgressCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(showProgressCommand)
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val onLogoutSucceedCommand = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(onLogoutSucceedCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onLogoutSucceed(listener)
        }
        viewCommands.afterApply(onLogoutSucceedCommand)
    }

    override fun openError(errorCode: Int) {
        val openErrorCommand = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(openErrorCommand)
        if (hasNotView()) return
        for (view in views) {
            view.openError(errorCode)
        }
        viewCommands.afterApply(openErrorCommand)
    }

    override fun showNoNetworkScreen() {
        val showNoNetworkScreenCommand = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(showNoNetworkScreenCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showNoNetworkScreen()
        }
        viewCommands.afterApply(showNoNetworkScreenCommand)
    }

    override fun showNetworkAlert() {
        val showNetworkAlertCommand = ShowNetworkAlertCommand()
        viewCommands.beforeApply(showNetworkAlertCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showNetworkAlert()
        }
        viewCommands.afterApply(showNetworkAlertCommand)
    }

    /**
     * TopSympathyView
     */
    override fun setupMelodies(melodies: List<MelodyMarketplaceWithImage>) {
        val setupMelodiesCommand = SetupMelodiesCommand(melodies)
        viewCommands.beforeApply(setupMelodiesCommand)
        if (hasNotView()) return
        for (view in views) {
            view.setupMelodies(melodies)
        }
        viewCommands.afterApply(setupMelodiesCommand)
    }

    /**
     * AddToEndSingleStrategy removes an earlier command of the same class and appends this one.
     * For example, show, hide, then show leaves the queue as hide, show, so a reattached view ends
     * with progress visible.
     */
    inner class ShowProgressCommand : ViewCommand<TopSympathyView>("showProgress", AddToEndSingleStrategy::class.java)  {

         override fun apply(mvpView: TopSympathyView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand  : ViewCommand<TopSympathyView>("hideProgress", AddToEndSingleStrategy::class.java)  {

        override fun apply(mvpView: TopSympathyView) {
            mvpView.hideProgress()
        }
    }


    /**
     * OneExecutionStateStrategy keeps the command only until it has run once, so the error is
     * delivered now or at the next attach, never twice.
     */
    inner class OpenErrorCommand(val errorCode: Int) : ViewCommand<TopSympathyView>("openError", OneExecutionStateStrategy::class.java)  {

        override fun apply(mvpView: TopSympathyView) {
            mvpView.openError(errorCode)
        }
    }


    /**
     * Also one-shot; the nullable listener is held by the command until delivery.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) : ViewCommand<TopSympathyView>("onLogoutSucceed", OneExecutionStateStrategy::class.java)  {

        override fun apply(mvpView: TopSympathyView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Only the latest melody list is kept for replay, and the command holds the list reference it
     * was given.
     */
    inner class SetupMelodiesCommand(val melodies: List<MelodyMarketplaceWithImage>) : ViewCommand<TopSympathyView>("setupMelodies", AddToEndSingleStrategy::class.java)  {

        override fun apply(mvpView: TopSympathyView) {
            mvpView.setupMelodies(melodies)
        }
    }

    /**
     * One-shot like openError, so a reattached view does not reopen this screen.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<TopSympathyView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java)  {

        override fun apply(mvpView: TopSympathyView) {
            mvpView.showNoNetworkScreen()
        }
    }

    /**
     * SkipStrategy never queues the command, so the alert reaches only views attached at call
     * time.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<TopSympathyView>("showNetworkAlert", SkipStrategy::class.java)  {

        override fun apply(mvpView: TopSympathyView) {
            mvpView.showNetworkAlert()
        }
    }

}
