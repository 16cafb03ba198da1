/*
 * Keeps a command queue for the artist screen's views and forwards each ArtistContract call to
 * them. Every method wraps its arguments in a ViewCommand and passes it to
 * viewCommands.beforeApply so its strategy can update the queue. It then returns early when no
 * view is attached; otherwise it calls each attached view and then afterApply. Commands left in
 * the queue are replayed to views that attach later, so the strategy on each inner command class
 * decides what a newly attached view sees.
 */
package tele2.goodok.ru.ui.activity.artist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.activity.AbstractActivity

class `ArtistContract$$State` : MvpViewState<ArtistContract>(), ArtistContract {
    override fun showErrorDeniedDialog() {
        val command = ShowErrorDeniedDialogCommand()
        // The queue is updated before the no-view check, so a command's strategy takes effect even
        // when no view is attached.
        viewCommands.beforeApply(command)
        // With SkipStrategy nothing was queued, so a call made while no view is attached is lost.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showErrorDeniedDialog()
        }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEnd keeps every call: two loads made while detached are both replayed, in order, on
     * attach.
     */
    override fun onArtistMelodyLoadedSuccess(melodies: List<MelodyMarketplace>) {
        val command = OnArtistMelodyLoadedSuccessCommand(melodies)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onArtistMelodyLoadedSuccess(melodies)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The access-denied dialog uses Skip, so it appears only on views attached at call time.
     */
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAccessDeniedDialog()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Opening the player is Skip too, so the navigation is never repeated when a view reattaches.
     */
    override fun openPlayerActivity(value: ArrayList<MelodyMarketplace>, melodiesPosition: Int) {
        val command = OpenPlayerActivityCommand(value, melodiesPosition)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.openPlayerActivity(value, melodiesPosition)
        }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingle keeps only the latest image URL, so a view that attaches later gets just that
     * one.
     */
    override fun onArtistImageLoaded(url: String) {
        val command = OnArtistImageLoadedCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onArtistImageLoaded(url)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are separate commands, so both can stay queued; calling
     * showProgress and then hideProgress while detached replays both in that order and leaves the
     * view hidden.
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

    /**
     * OneExecutionStateStrategy queues the command in beforeApply and drops it in afterApply, so
     * it reaches a view once: at once if a view is attached, otherwise on the next attach.
     */
    override fun openError(errorCode: Int) {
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
     * Each inner class records one call's name, strategy and arguments, and apply repeats that
     * same call on a view being restored.
     */
    inner class ShowErrorDeniedDialogCommand : ViewCommand<ArtistContract>("showErrorDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.showErrorDeniedDialog()
        }
    }


    inner class OnArtistMelodyLoadedSuccessCommand(val arrayList: List<MelodyMarketplace>) : ViewCommand<ArtistContract>("onArtistMelodyLoadedSuccess", AddToEndStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.onArtistMelodyLoadedSuccess(this.arrayList)
        }
    }


    inner class ShowAccessDeniedDialogCommand : ViewCommand<ArtistContract>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.showAccessDeniedDialog()
        }
    }


    inner class OpenPlayerActivityCommand(val value: ArrayList<MelodyMarketplace>, val melodiesPosition: Int) : ViewCommand<ArtistContract>("openPlayerActivity", SkipStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.openPlayerActivity(this.value, this.melodiesPosition)
        }
    }


    inner class OnArtistImageLoadedCommand(val url: String) : ViewCommand<ArtistContract>("onArtistImageLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.onArtistImageLoaded(this.url)
        }
    }


    inner class ShowProgressCommand : ViewCommand<ArtistContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.showProgress()
        }
    }


    inner class HideProgressCommand : ViewCommand<ArtistContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.hideProgress()
        }
    }


    /**
     * The no-network screen shares the one-shot strategy of openError and onLogoutSucceed.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<ArtistContract>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.showNoNetworkScreen()
        }
    }


    inner class OpenErrorCommand(val errorCode: Int) : ViewCommand<ArtistContract>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.openError(this.errorCode)
        }
    }


    /**
     * The listener may be null and is passed back unchanged when the command is replayed.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) : ViewCommand<ArtistContract>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.onLogoutSucceed(this.listener)
        }
    }


    /**
     * Like the dialog commands, this uses Skip, so a network alert raised while no view is
     * attached is never shown.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<ArtistContract>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: ArtistContract) {
            mvpView.showNetworkAlert()
        }
    }
}
