/*
 * Routes each SubscriberMelodyView call through Moxy's command queue. Each method wraps its
 * arguments in a command and lets the command's strategy record it. It then forwards the call to
 * each attached view and lets the strategy finish. Calls made while no view is attached are kept
 * or dropped by their strategy, and kept ones are replayed to a view that attaches later.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

open class `SubscriberMelodyView$$State` : MvpViewState<SubscriberMelodyView>(), SubscriberMelodyView {
    override fun setupMelodies(melodies: List<MelodyMarketplaceWithImage>) {
        val command = SetupMelodiesCommand(melodies)
        // The command is recorded before the view check so that the call survives a detached view.
        // Under AddToEndSingle, any earlier setupMelodies command is removed and this one
        // appended, so a reattached view gets only the latest list.
        viewCommands.beforeApply(command)

        // With no view attached, the method stops here and skips afterApply, so the queued command
        // waits for replay.
        if (hasNotView()) return

        for (subscriberMelodyView in views) {
            subscriberMelodyView.setupMelodies(melodies)
        }

        viewCommands.afterApply(command)
    }

    override fun onImageLoaded(melody: MelodyMarketplaceWithImage) {
        val command = OnImageLoadedCommand(melody)
        // Image updates are separate commands, and OneExecution does not merge them. Three images
        // loaded while no view is attached replay as three calls.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (subscriberMelodyView in views) {
            subscriberMelodyView.onImageLoaded(melody)
        }

        // At this point the OneExecution strategy removes the command. An update that reached an
        // attached view is not replayed, and one queued while detached is delivered once on
        // attach.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (subscriberMelodyView in views) {
            subscriberMelodyView.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (subscriberMelodyView in views) {
            subscriberMelodyView.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (subscriberMelodyView in views) {
            subscriberMelodyView.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (subscriberMelodyView in views) {
            subscriberMelodyView.hideNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (subscriberMelodyView in views) {
            subscriberMelodyView.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }


    /**
     * The tag string is what AddToEndSingle compares to find and replace earlier commands of the
     * same kind.
     */
    inner class SetupMelodiesCommand (val melodies: List<MelodyMarketplaceWithImage>) : ViewCommand<SubscriberMelodyView>("setupMelodies", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SubscriberMelodyView) {
            mvpView.setupMelodies(melodies)
        }
    }

    inner class OnImageLoadedCommand (val melody: MelodyMarketplaceWithImage) : ViewCommand<SubscriberMelodyView>("onImageLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SubscriberMelodyView) {
            mvpView.onImageLoaded(melody)
        }
    }

    /**
     * Show and hide progress carry different tags, so one of each can stay queued in call order.
     * After show and then hide while detached, a new view replays both and ends with the indicator
     * hidden.
     */
    inner class ShowProgressCommand : ViewCommand<SubscriberMelodyView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SubscriberMelodyView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<SubscriberMelodyView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SubscriberMelodyView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<SubscriberMelodyView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SubscriberMelodyView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<SubscriberMelodyView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SubscriberMelodyView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    /**
     * SkipStrategy never queues this command, so an alert raised while no view is attached is lost
     * rather than shown later.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<SubscriberMelodyView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: SubscriberMelodyView) {
            mvpView.showNetworkAlert()
        }
    }
}
