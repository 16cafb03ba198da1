/*
 * Records each command sent to the search result screen and forwards it to every attached view, so
 * Moxy can restore a view that attaches later. Each override builds a command object and lets its
 * strategy update the queue in viewCommands. It returns early when no view is attached; otherwise
 * it calls the same method on each attached view and then runs afterApply. The inner command
 * classes hold the arguments and name the strategy, and their apply repeats the call during a
 * replay. The overrides from showProgress onward are the methods SearchResultView inherits.
 */
package tele2.goodok.ru.ui.activity.searchresult

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.ArtistAdapterHolder
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.activity.AbstractActivity

open class `SearchResultView$$State` :
    MvpViewState<SearchResultView>(), SearchResultView {
    /**
     * Under AddToEndSingleStrategy, beforeApply removes an earlier queued command of the same
     * class and appends this one. Show and hide are separate classes, so the calls showLoading,
     * hideLoading, showLoading leave the queue as HideLoading then ShowLoading, and a reattached
     * view ends with the loader shown.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, so whatever beforeApply
        // queued stays queued and reaches the next view that attaches.
        if (hasNotView()) return
        views.forEach {
            it.showLoading()
        }
        // afterApply is where OneExecutionStateStrategy removes a command that views have now
        // received; an AddToEndSingle command stays queued for later replay.
        viewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.hideLoading()
        }
        viewCommands.afterApply(command)
    }

    override fun setArtists() {
        val command = SetArtistsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setArtists()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Image URL updates use OneExecutionStateStrategy: each one waits in the queue until a view
     * receives it and is then dropped, so it is not replayed to a later view.
     */
    override fun onArtistImageUrlLoaded(artistHolder: ArtistAdapterHolder) {
        val command = OnArtistImageUrlLoadedCommand(artistHolder)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onArtistImageUrlLoaded(artistHolder)
        }
        viewCommands.afterApply(command)
    }

    override fun setMelodies() {
        val command = SetMelodiesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setMelodies()
        }
        viewCommands.afterApply(command)
    }

    override fun onMelodyImageUrlLoaded(melody: MelodyMarketplaceWithImage) {
        val command = OnMelodyImageUrlLoadedCommand(melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onMelodyImageUrlLoaded(melody)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Unlike setArtists and setMelodies, this command carries its list, so a reattached view
     * receives the list from the latest call.
     */
    override fun setBestOfTheBest(data: List<ArtistAdapterHolder>) {
        val command = SetBestOfTheBestCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setBestOfTheBest(data)
        }
        viewCommands.afterApply(command)
    }

    override fun onBestOfTheBestImageUrlLoaded(artistHolder: ArtistAdapterHolder) {
        val command = OnBestOfTheBestImageUrlLoadedCommand(artistHolder)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onBestOfTheBestImageUrlLoaded(artistHolder)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Appended melody pages use OneExecutionStateStrategy, so only a batch that no view has
     * received yet is held; pages already delivered are not kept for a new view.
     */
    override fun addMelodies(melodies: List<MelodyMarketplaceWithImage>) {
        val command = AddMelodiesCommand(melodies)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.addMelodies(melodies)
        }
        viewCommands.afterApply(command)
    }

    override fun addArtists(artistHolder: List<ArtistAdapterHolder>) {
        val command = AddArtistsCommand(artistHolder)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.addArtists(artistHolder)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress follow the same AddToEndSingle rule as the loading pair: each
     * keeps only its latest call, and the two are replayed in the order they were last called.
     */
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

    /**
     * The no-network screen is a one-shot command that is delivered once, then leaves the queue.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Under OneExecutionStateStrategy each error code is appended separately, so two errors raised
     * while no view is attached both reach the next view, in the order they were raised.
     */
    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.openError(errorCode)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The listener, which may be null, is passed on unchanged, and the queued command keeps it
     * until a view receives it.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onLogoutSucceed(listener)
        }
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy neither queues nor removes anything, so an alert raised while no view is
     * attached is dropped and never shown later.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showNetworkAlert()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command class stores the call's arguments, and apply repeats that call on one view when
     * the queue is replayed. The string is the command's tag, and the class literal chooses the
     * strategy that beforeApply and afterApply use.
     */
    inner class ShowLoadingCommand :
        ViewCommand<SearchResultView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand :
        ViewCommand<SearchResultView>("hideLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.hideLoading()
        }
    }

    inner class SetArtistsCommand :
        ViewCommand<SearchResultView>("setArtists", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.setArtists()
        }
    }

    inner class OnArtistImageUrlLoadedCommand(val artistHolder: ArtistAdapterHolder) :
        ViewCommand<SearchResultView>("onArtistImageUrlLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.onArtistImageUrlLoaded(artistHolder)
        }
    }

    inner class SetMelodiesCommand :
        ViewCommand<SearchResultView>("setMelodies", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.setMelodies()
        }
    }

    inner class OnMelodyImageUrlLoadedCommand(val melody: MelodyMarketplaceWithImage) :
        ViewCommand<SearchResultView>("onMelodyImageUrlLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.onMelodyImageUrlLoaded(melody)
        }
    }

    inner class SetBestOfTheBestCommand(val data: List<ArtistAdapterHolder>) :
        ViewCommand<SearchResultView>("setBestOfTheBest", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.setBestOfTheBest(data)
        }
    }

    inner class OnBestOfTheBestImageUrlLoadedCommand(val artistHolder: ArtistAdapterHolder) :
        ViewCommand<SearchResultView>("onBestOfTheBestImageUrlLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.onBestOfTheBestImageUrlLoaded(artistHolder)
        }
    }

    /**
     * Holds one page of melodies until a view receives it.
     */
    inner class AddMelodiesCommand(val melodies: List<MelodyMarketplaceWithImage>) :
        ViewCommand<SearchResultView>("addMelodies", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.addMelodies(melodies)
        }
    }

    inner class AddArtistsCommand(val artistHolder: List<ArtistAdapterHolder>) :
        ViewCommand<SearchResultView>("addArtists", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.addArtists(artistHolder)
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<SearchResultView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<SearchResultView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<SearchResultView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int) :
        ViewCommand<SearchResultView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) :
        ViewCommand<SearchResultView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.onLogoutSucceed(listener)
        }
    }

    inner class ShowNetworkAlertCommand :
        ViewCommand<SearchResultView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(view: SearchResultView) {
            view.showNetworkAlert()
        }
    }

}
