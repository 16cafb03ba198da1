/*
 * Buffers GudokDayItemView calls for Moxy and forwards them to attached views. Each override wraps
 * its arguments in a command and passes it to viewCommands, where the command's strategy can queue
 * it. It then delivers the call to every attached view and lets the strategy finish with the
 * command. The inner command classes hold the arguments and a strategy class, and their apply()
 * repeats the call on a view that attaches later. Calls inherited from BaseFragmentView, such as
 * progress, the no-network screen and the network alert, take the same path.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.melody.MelodyRbt

/**
 * The presenter calls this object in place of the view, so calls made while views detach and
 * reattach are kept or dropped according to each command's strategy.
 */
class `GudokDayItemView$$State` : MvpViewState<GudokDayItemView>(), GudokDayItemView {
    override fun onImageUrlLoaded(imageUrl: String) {
        val command = OnImageUrlLoadedCommand(imageUrl)
        // The command is queued before the view check: OneExecutionStateStrategy adds it to the
        // end of the queue, so it survives the early return below.
        viewCommands.beforeApply(command)

        // With no attached view the method stops here, and the queued command waits to be replayed
        // when a view attaches.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onImageUrlLoaded(imageUrl)
        }

        // afterApply lets the strategy clean up after delivery. OneExecution removes the command
        // here, so a view attaching later does not receive it a second time.
        viewCommands.afterApply(command)
    }

    /**
     * Under OneExecution each update is queued separately. If three updates arrive while no view
     * is attached, all three are replayed in order when one attaches.
     */
    override fun onProgressChanged(progress: Int, duration: Int) {
        val command = OnProgressChangedCommand(progress, duration)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onProgressChanged(progress, duration)
        }

        viewCommands.afterApply(command)
    }

    override fun onStartPlaying(melody: MelodyRbt) {
        val command = OnStartPlayingCommand(melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onStartPlaying(melody)
        }

        viewCommands.afterApply(command)
    }

    override fun onPausePlaying() {
        val command = OnPausePlayingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onPausePlaying()
        }

        viewCommands.afterApply(command)
    }

    override fun onResumePlaying() {
        val command = OnResumePlayingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onResumePlaying()
        }

        viewCommands.afterApply(command)
    }

    override fun onStopPlaying() {
        val command = OnStopPlayingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onStopPlaying()
        }

        viewCommands.afterApply(command)
    }

    override fun updateItem(melody: MelodyRbt) {
        val command = UpdateItemCommand(melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateItem(melody)
        }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy neither queues nor removes anything, so only views attached at this moment get
     * the snackbar.
     */
    override fun showSnackbar() {
        val command = ShowSnackbarCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar()
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest command of each class. Show, then hide, then
     * show while detached leaves hide followed by show in the queue, so replay ends with progress
     * visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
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

    /**
     * Unlike the progress pair, the no-network screen calls use OneExecution. Every show and hide
     * made while detached is kept and replayed in call order.
     */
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

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy applies here, so the alert reaches only views attached at the moment of the
     * call.
     */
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
     * Captures imageUrl so that apply() can repeat the call on a view that attaches after the
     * command was queued.
     */
    inner class OnImageUrlLoadedCommand(
        val imageUrl: String
    ) : ViewCommand<GudokDayItemView>("onImageUrlLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.onImageUrlLoaded(imageUrl)
        }
    }

    /**
     * Each progress update builds a new instance holding one progress/duration pair, and
     * OneExecution never merges them in the queue.
     */
    inner class OnProgressChangedCommand(
        val progress: Int,
        val duration: Int
    ) : ViewCommand<GudokDayItemView>("onProgressChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.onProgressChanged(progress, duration)
        }
    }

    inner class OnStartPlayingCommand(
        val melody: MelodyRbt
    ) : ViewCommand<GudokDayItemView>("onStartPlaying", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.onStartPlaying(melody)
        }
    }

    inner class OnPausePlayingCommand :
        ViewCommand<GudokDayItemView>("onPausePlaying", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.onPausePlaying()
        }
    }

    inner class OnResumePlayingCommand :
        ViewCommand<GudokDayItemView>("onResumePlaying", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.onResumePlaying()
        }
    }

    inner class OnStopPlayingCommand :
        ViewCommand<GudokDayItemView>("onStopPlaying", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.onStopPlaying()
        }
    }

    inner class UpdateItemCommand(
        val melody: MelodyRbt
    ) : ViewCommand<GudokDayItemView>("updateItem", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.updateItem(melody)
        }
    }

    inner class ShowSnackbarCommand :
        ViewCommand<GudokDayItemView>("showSnackbar", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.showSnackbar()
        }
    }

    /**
     * Before adding this command, AddToEndSingleStrategy removes any earlier queued
     * ShowProgressCommand, so at most one waits in the queue.
     */
    inner class ShowProgressCommand :
        ViewCommand<GudokDayItemView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<GudokDayItemView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<GudokDayItemView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand :
        ViewCommand<GudokDayItemView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    inner class ShowNetworkAlertCommand :
        ViewCommand<GudokDayItemView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: GudokDayItemView) {
            mvpView.showNetworkAlert()
        }
    }
}
