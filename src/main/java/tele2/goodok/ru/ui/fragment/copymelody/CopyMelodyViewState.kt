/*
 * Sits between the presenter and any attached CopyMelodyView. Each call is wrapped in a command
 * object and handed to the command queue through beforeApply. It is then forwarded to every
 * attached view and reported back through afterApply. The strategy on each command decides what
 * the queue keeps for replay when a view attaches later. Calls made while no view is attached
 * therefore still reach the screen, unless their command uses the skip strategy.
 */
package tele2.goodok.ru.ui.fragment.copymelody

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.MelodyMarketplace

class `CopyMelodyView$$State` : MvpViewState<CopyMelodyView>(), CopyMelodyView {

    /**
     * Every override below follows this pattern. beforeApply must run before the hasNotView check,
     * so the command is already queued when no view is attached. The early return also skips
     * afterApply, so a one-execution command stays queued until a view receives it on attach.
     */
    override fun openSubscriberMelodies(melodies: List<MelodyMarketplace>) {
        val command = OpenSubscriberMelodiesCommand(melodies)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.openSubscriberMelodies(melodies)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Skip strategy: beforeApply stores nothing, so the dialog appears only if a view is attached
     * at the moment of the call.
     */
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showAccessDeniedDialog()
        }

        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showErrorDialog(message)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The progress commands use AddToEndSingleStrategy, which removes an earlier queued command of
     * the same class before adding this one, so a view that attaches later replays only the latest
     * show call and the latest hide call.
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

    /**
     * One-execution: a no-network screen requested while no view is attached is shown once on the
     * next attach and then removed from the queue.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the melody list so the queue can replay the call on a view that attaches later; the
     * string passed to ViewCommand is the command's tag.
     */
    inner class OpenSubscriberMelodiesCommand(val melodies: List<MelodyMarketplace>) :
            ViewCommand<CopyMelodyView>("openSubscriberMelodies", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.openSubscriberMelodies(melodies)
        }
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<CopyMelodyView>("showAccessDeniedDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowErrorDialogCommand(val message: String) : ViewCommand<CopyMelodyView>("showErrorDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.showErrorDialog(message)
        }
    }

    inner class ShowProgressCommand : ViewCommand<CopyMelodyView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<CopyMelodyView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<CopyMelodyView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<CopyMelodyView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    /**
     * Skip strategy, like the dialogs: a network alert sent while no view is attached is lost.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<CopyMelodyView>("showNetworkAlert", SkipStrategy::class.java) {

        override fun apply(mvpView: CopyMelodyView) {
            mvpView.showNetworkAlert()
        }
    }
}
