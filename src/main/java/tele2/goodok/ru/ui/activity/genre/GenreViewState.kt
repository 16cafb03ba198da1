/*
 * Records and forwards each GenreView call in the Moxy view-state layer, so a presenter can issue
 * view commands while no view is attached. Each method wraps its arguments in a ViewCommand tagged
 * with a strategy, registers it in the shared viewCommands queue and then calls any attached views
 * directly. The strategy decides what the queue keeps for a view that attaches later: only the
 * latest of a kind, every call in order, a single delivery, or nothing. The class also covers the
 * progress, network, error and logout calls inherited from the base activity view.
 */
package tele2.goodok.ru.ui.activity.genre

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.activity.AbstractActivity

class `GenreView$$State` : MvpViewState<GenreView>(), GenreView {
    /**
     * Add-to-end-single means a new setupPager replaces any earlier queued one, so a reattached
     * view rebuilds the pager from the latest list only.
     */
    inner class SetupPagerCommand(
            val melodies: List<MelodyMarketplaceWithImage>
    ) : ViewCommand<GenreView>("setupPager", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.setupPager(melodies)
        }
    }

    override fun setupPager(melodies: List<MelodyMarketplaceWithImage>) {
        val command = SetupPagerCommand(melodies)
        // The command is registered before the view check, so the queue follows the strategy even
        // with no view, and a view that attaches later is replayed from that record.
        viewCommands.beforeApply(command)
        // With no view the method stops here and afterApply never runs, so a one-execution command
        // stays queued until a view attaches and takes it.
        if (hasNotView()) return
        for (view in views) {
            // Attached views get the call directly rather than through command.apply, and every
            // attached view receives the same arguments.
            view.setupPager(melodies)
        }
        // This lets the strategy finish its work: one-execution commands are dropped now that they
        // were delivered, while add-to-end commands stay for replay.
        viewCommands.afterApply(command)
    }

    /**
     * This is a separate kind from SetupPagerCommand, so setupPager(A) followed by hidePager()
     * leaves both queued and replays them in that order, and the pager ends hidden.
     */
    inner class HidePagerCommand : ViewCommand<GenreView>("hidePager", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.hidePager()
        }
    }

    override fun hidePager() {
        val command = HidePagerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hidePager()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Add-to-end keeps every batch: with no view, addMelodies of 20 items twice, then
     * clearMelodies(), then addMelodies of 20 items queues four commands, and a recreated view
     * replays all four in that order.
     */
    inner class AddMelodiesCommand(
            val melodies: List<MelodyMarketplaceWithImage>
    ) : ViewCommand<GenreView>("addMelodies", AddToEndStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.addMelodies(melodies)
        }
    }

    override fun addMelodies(melodies: List<MelodyMarketplaceWithImage>) {
        val command = AddMelodiesCommand(melodies)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.addMelodies(melodies)
        }
        viewCommands.afterApply(command)
    }

    /**
     * One-execution means an image update that reaches a view is delivered once and dropped, while
     * one sent while detached waits in the queue for the next view that attaches.
     */
    inner class OnImageLoadedCommand(
            val melody: MelodyMarketplaceWithImage
    ) : ViewCommand<GenreView>("onImageLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.onImageLoaded(melody)
        }
    }

    override fun onImageLoaded(melody: MelodyMarketplaceWithImage) {
        val command = OnImageLoadedCommand(melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onImageLoaded(melody)
        }
        viewCommands.afterApply(command)
    }

    /**
     * It shares the add-to-end strategy with AddMelodiesCommand, so a clear keeps its place
     * between queued batches.
     */
    inner class ClearMelodiesCommand : ViewCommand<GenreView>("clearMelodies", AddToEndStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.clearMelodies()
        }
    }

    override fun clearMelodies() {
        val command = ClearMelodiesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.clearMelodies()
        }
        viewCommands.afterApply(command)
    }

    /**
     * With the skip strategy nothing is queued, so a dialog requested while no view is attached is
     * lost, and a recreated view never shows it.
     */
    inner class ShowAccessDeniedDialogCommand : ViewCommand<GenreView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAccessDeniedDialog()
        }
        viewCommands.afterApply(command)
    }

    /**
     * This is also skipped when detached, so that navigation is missed, and tagId and position are
     * passed through unchecked.
     */
    inner class OpenPlayerCommand(
            val tagId: Int,
            val allMelodies: List<MelodyMarketplace>,
            val position: Int
    ) : ViewCommand<GenreView>("openPlayer", SkipStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.openPlayer(tagId, allMelodies, position)
        }
    }

    override fun openPlayer(tagId: Int, allMelodies: List<MelodyMarketplace>, position: Int) {
        val command = OpenPlayerCommand(tagId, allMelodies, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openPlayer(tagId, allMelodies, position)
        }
        viewCommands.afterApply(command)
    }

    inner class OpenSearchCommand : ViewCommand<GenreView>("openSearch", SkipStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.openSearch()
        }
    }

    override fun openSearch() {
        val command = OpenSearchCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openSearch()
        }
        viewCommands.afterApply(command)
    }

    inner class OpenSortMenuCommand : ViewCommand<GenreView>("openSortMenu", SkipStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.openSortMenu()
        }
    }

    override fun openSortMenu() {
        val command = OpenSortMenuCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openSortMenu()
        }
        viewCommands.afterApply(command)
    }

    /**
     * ShowLoading and HideLoading are separate kinds, so with no view the calls showLoading,
     * hideLoading, showLoading leave the queue as hide then show, and a reattached view ends up
     * loading.
     */
    inner class ShowLoadingCommand : ViewCommand<GenreView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.showLoading()
        }
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showLoading()
        }
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand : ViewCommand<GenreView>("hideLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.hideLoading()
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideLoading()
        }
        viewCommands.afterApply(command)
    }

    /**
     * This method is not declared in GenreView itself; it and the commands below implement calls
     * inherited from the base activity view, with their strategies fixed here.
     */
    inner class ShowProgressCommand : ViewCommand<GenreView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<GenreView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.hideProgress()
        }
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
     * The command is queued while detached and dropped after its first delivery, so a recreated
     * view does not show the no-network screen again.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<GenreView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.showNoNetworkScreen()
        }
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The error code is held until delivered, so two errors raised while detached both queue and
     * reach the next view in order.
     */
    inner class OpenErrorCommand(
            val errorCode: Int
    ) : ViewCommand<GenreView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.openError(errorCode)
        }
    }

    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.openError(errorCode)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The possibly null listener is held by the queued command until a view takes it and the
     * command is removed.
     */
    inner class OnLogoutSucceedCommand(
            val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<GenreView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onLogoutSucceed(listener)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This call is skipped when no view is attached, unlike the no-network screen, which waits for
     * one.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<GenreView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: GenreView) {
            mvpView.showNetworkAlert()
        }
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
}
