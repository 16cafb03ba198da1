/*
 * Moxy view state for the search screen. The presenter calls these methods, and each call is
 * wrapped as a ViewCommand and recorded in the command queue by its strategy. It is then passed to
 * every attached view, after which the strategy tidies the queue. A view that attaches later
 * replays whatever the queue still holds. Every method keeps the same order of beforeApply, the
 * no-view check, delivery and afterApply, so a change to one method should be mirrored in all of
 * them.
 */
package tele2.goodok.ru.ui.activity.search

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.ArtistInfoWithImage
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.activity.AbstractActivity
import tele2.goodok.ru.ui.adapter.list_item.ListItem

/**
 * Implements SearchView itself, so the presenter treats this state as its view; the base-view
 * methods from showProgress onward follow the same pattern.
 */
class `SearchView$$State` : MvpViewState<SearchView>(), SearchView {

    override fun setupPreviousSearch(blocks: List<ListItem<out Any>>) {
        val command = SetupPreviousSearchCommand(blocks)
        // The strategy updates the queue before delivery, even with no view attached, which is
        // what lets the list be restored to a view that attaches later.
        viewCommands.beforeApply(command)

        // With no view, the method returns here with the command already queued and afterApply
        // skipped, so the next attached view still receives it.
        if (hasNotView()) return

        views.forEach { it.setupPreviousSearch(blocks) }

        // Lets the strategy clean up after delivery; AddToEndSingle leaves the command queued for
        // replay.
        viewCommands.afterApply(command)
    }

    override fun setupBlocks(blocks: List<ListItem<out Any>>) {
        val command = SetupBlocksCommand(blocks)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupBlocks(blocks) }

        viewCommands.afterApply(command)
    }

    override fun onImageUrlForMelodyLoaded(melody: MelodyMarketplaceWithImage) {
        // OneExecution queues this result while no view is attached; afterApply removes it once it
        // has been delivered, so it is never replayed twice.
        val command = OnImageUrlForMelodyLoadedCommand(melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onImageUrlForMelodyLoaded(melody) }

        viewCommands.afterApply(command)
    }

    override fun onImageUrlForArtistLoaded(artist: ArtistInfoWithImage) {
        val command = OnImageUrlForArtistLoadedCommand(artist)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onImageUrlForArtistLoaded(artist) }

        viewCommands.afterApply(command)
    }

    /**
     * Each AddToEndSingle command replaces only earlier instances of its own class. For example,
     * setupBlocks(A), clearData(), setupBlocks(B) leaves the queue as clearData then
     * setupBlocks(B), so a replaying view clears and then shows B.
     */
    override fun clearData() {
        val command = ClearDataCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.clearData() }

        viewCommands.afterApply(command)
    }

    override fun openPlayer(melodies: List<MelodyMarketplace>, position: Int) {
        val command = OpenPlayerCommand(melodies, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openPlayer(melodies, position) }

        viewCommands.afterApply(command)
    }

    /**
     * Skip leaves the queue untouched, so an error raised while no view is attached is dropped.
     */
    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showErrorDialog(message) }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate AddToEndSingle commands. After show, hide, show, the queue holds
     * hide then show, so a replaying view ends with progress visible.
     */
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

    /**
     * The listener may be null, and the queued command keeps a reference to it until it is
     * delivered.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onLogoutSucceed(listener) }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike showNoNetworkScreen, which is OneExecution, this alert is Skip, so it is lost if no
     * view is attached.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNetworkAlert() }

        viewCommands.afterApply(command)
    }

    /**
     * The tag names the view method; beforeApply and afterApply act on the strategy class given
     * here.
     */
    inner class SetupPreviousSearchCommand(val blocks: List<ListItem<out Any>>)
        : ViewCommand<SearchView>("setupPreviousSearch", AddToEndSingleStrategy::class.java) {
        /**
         * Called when the queue replays this command to a newly attached view.
         */
        override fun apply(mvpView: SearchView) {
            mvpView.setupPreviousSearch(blocks)
        }
    }

    inner class SetupBlocksCommand(val blocks: List<ListItem<out Any>>)
        : ViewCommand<SearchView>("setupBlocks", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.setupBlocks(blocks)
        }
    }

    inner class OnImageUrlForMelodyLoadedCommand(val melody: MelodyMarketplaceWithImage)
        : ViewCommand<SearchView>("onImageUrlForMelodyLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.onImageUrlForMelodyLoaded(melody)
        }
    }

    inner class OnImageUrlForArtistLoadedCommand(val artist: ArtistInfoWithImage)
        : ViewCommand<SearchView>("onImageUrlForArtistLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.onImageUrlForArtistLoaded(artist)
        }
    }

    inner class ClearDataCommand
        : ViewCommand<SearchView>("clearData", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.clearData()
        }
    }

    inner class OpenPlayerCommand(val melodies: List<MelodyMarketplace>, val position: Int)
        : ViewCommand<SearchView>("openPlayer", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.openPlayer(melodies, position)
        }
    }

    /**
     * Under SkipStrategy this command is never stored, so the direct call in showErrorDialog does
     * all the delivery.
     */
    inner class ShowErrorDialogCommand(val message: String)
        : ViewCommand<SearchView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.showErrorDialog(message)
        }
    }

    /**
     * Commands without arguments still get a new instance on each call, and the strategy drops
     * older instances of the same class.
     */
    inner class ShowProgressCommand
        : ViewCommand<SearchView>(
        "showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<SearchView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand
        : ViewCommand<SearchView>(
        "showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int)
        : ViewCommand<SearchView>(
        "openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?)
        : ViewCommand<SearchView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Like ShowErrorDialogCommand, its apply is never reached through the queue.
     */
    inner class ShowNetworkAlertCommand
        : ViewCommand<SearchView>(
        "showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: SearchView) {
            mvpView.showNetworkAlert()
        }
    }
}
