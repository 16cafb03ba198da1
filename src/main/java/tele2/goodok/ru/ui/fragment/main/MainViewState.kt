/*
 * Records each MainView call as a Moxy ViewCommand and forwards it to every attached view, so a
 * presenter can call the view before one attaches or after it is recreated. Every override follows
 * the same order: build the command, let viewCommands.beforeApply place it in the queue by its
 * strategy, return early if no view is attached, call each view, then let afterApply trim the
 * queue. When a view attaches later, MvpViewState replays the queued commands in order. The tag
 * string and strategy class given to each command decide which commands replace one another and
 * which stay queued.
 */
package tele2.goodok.ru.ui.fragment.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.ArtistWithImage
import tele2.goodok.ru.data.entity.CategoryWithImage
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.banner.Banner

class `MainView$$State` : MvpViewState<MainView>(), MainView {
    override fun onLoudHitsLoaded(hits: List<MelodyMarketplaceWithImage>?) {
        val command = OnLoudHitsLoadedCommand(hits)
        // beforeApply runs before the view check so the command is queued even when no view is
        // attached. With AddToEndSingle it first removes any queued command tagged
        // onLoudHitsLoaded, so only the newest list is replayed. Example: three loads while
        // detached leave one queued command holding the third list.
        viewCommands.beforeApply(command)

        // With no view, the method ends here and afterApply is skipped, leaving the command queued
        // for replay when a view attaches.
        if (hasNotView()) {
            return
        }

        views.forEach { it.onLoudHitsLoaded(hits) }

        // For AddToEndSingle afterApply leaves the queue as it is, so the command stays for later
        // replay.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the arguments so the same call can be made again by apply; the tag matches the method
     * name and is what AddToEndSingle uses to find the older command to replace.
     */
    inner class OnLoudHitsLoadedCommand(val hits: List<MelodyMarketplaceWithImage>?) :
        ViewCommand<MainView>("onLoudHitsLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onLoudHitsLoaded(hits)
        }
    }

    override fun onLoudHitsImageUrlLoaded(melody: MelodyMarketplaceWithImage) {
        val command = OnLoudHitsImageUrlLoadedCommand(melody)
        // OneExecution appends the command. If a view is attached, afterApply removes it right
        // after the call, so it is never replayed; if none is attached, it stays queued and is
        // delivered once on the next attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onLoudHitsImageUrlLoaded(melody) }

        // Dropping the command here keeps an image update that was already delivered from being
        // sent again after the view is recreated.
        viewCommands.afterApply(command)
    }

    /**
     * Each image update is its own queued entry, so several updates made while detached are all
     * delivered, in order, on attach.
     */
    inner class OnLoudHitsImageUrlLoadedCommand(val melody: MelodyMarketplaceWithImage) :
        ViewCommand<MainView>(
            "onLoudHitsImageUrlLoaded",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: MainView) {
            view.onLoudHitsImageUrlLoaded(melody)
        }
    }

    override fun onTopLikedLoaded(melodies: List<MelodyMarketplaceWithImage>?) {
        val command = OnTopLikedLoadedCommand(melodies)
        // Same replace-by-tag rule as onLoudHitsLoaded, but with the tag onTopLikedLoaded, so the
        // two lists never replace each other.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onTopLikedLoaded(melodies) }

        viewCommands.afterApply(command)
    }

    inner class OnTopLikedLoadedCommand(val melodies: List<MelodyMarketplaceWithImage>?) :
        ViewCommand<MainView>("onTopLikedLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onTopLikedLoaded(melodies)
        }
    }

    override fun onTopLikedImageUrlLoaded(melody: MelodyMarketplaceWithImage) {
        val command = OnTopLikedImageUrlLoadedCommand(melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onTopLikedImageUrlLoaded(melody) }

        viewCommands.afterApply(command)
    }

    inner class OnTopLikedImageUrlLoadedCommand(val melody: MelodyMarketplaceWithImage) :
        ViewCommand<MainView>(
            "onTopLikedImageUrlLoaded",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: MainView) {
            view.onTopLikedImageUrlLoaded(melody)
        }
    }

    override fun onGudokOfTheDayLoaded(categories: List<CategoryWithImage>?) {
        val command = OnGudokOfTheDayLoadedCommand(categories)
        // A null list still records a command, and replay passes the null through to the view.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onGudokOfTheDayLoaded(categories) }

        viewCommands.afterApply(command)
    }

    inner class OnGudokOfTheDayLoadedCommand(val categories: List<CategoryWithImage>?) :
        ViewCommand<MainView>("onGudokOfTheDayLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onGudokOfTheDayLoaded(categories)
        }
    }

    override fun onGudokOfTheDayImageUrlLoaded(category: CategoryWithImage) {
        val command = OnGudokOfTheDayImageUrlLoadedCommand(category)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onGudokOfTheDayImageUrlLoaded(category) }

        viewCommands.afterApply(command)
    }

    inner class OnGudokOfTheDayImageUrlLoadedCommand(val category: CategoryWithImage) :
        ViewCommand<MainView>(
            "onGudokOfTheDayImageUrlLoaded",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: MainView) {
            view.onGudokOfTheDayImageUrlLoaded(category)
        }
    }

    override fun onBestArtistsLoaded(artists: List<ArtistWithImage>?, melodiesCounts: Map<Int, Int>) {
        // Both arguments go into one command, so a later call replaces the artists and the counts
        // together and they cannot be replayed out of step.
        val command = OnBestArtistsLoadedCommand(artists, melodiesCounts)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onBestArtistsLoaded(artists, melodiesCounts) }

        viewCommands.afterApply(command)
    }

    inner class OnBestArtistsLoadedCommand(
        val artists: List<ArtistWithImage>?,
        val melodiesCounts: Map<Int, Int>
    ) : ViewCommand<MainView>("onBestArtistsLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onBestArtistsLoaded(artists, melodiesCounts)
        }
    }

    override fun onArtistImageUrlLoaded(artist: ArtistWithImage) {
        val command = OnArtistImageUrlLoadedCommand(artist)
        // Artist image updates are OneExecution like the other image updates, and
        // onBestArtistsLoaded does not replace them because its tag differs.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onArtistImageUrlLoaded(artist) }

        viewCommands.afterApply(command)
    }

    inner class OnArtistImageUrlLoadedCommand(val artist: ArtistWithImage) :
        ViewCommand<MainView>(
            "onArtistImageUrlLoaded",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: MainView) {
            view.onArtistImageUrlLoaded(artist)
        }
    }

    override fun onPopularGenresLoaded(genres: Map<Int, List<MelodyMarketplaceWithImage>>?) {
        val command = OnPopularGenresLoadedCommand(genres)
        // A newer genres map replaces the queued one, but key-only updates stay queued beside it
        // because their tag differs. Example: genres, then key 5, then genres again while detached
        // leaves [key 5, genres], so on attach the key update is replayed before the newer map.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onPopularGenresLoaded(genres) }

        viewCommands.afterApply(command)
    }

    inner class OnPopularGenresLoadedCommand(val genres: Map<Int, List<MelodyMarketplaceWithImage>>?) :
        ViewCommand<MainView>("onPopularGenresLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onPopularGenresLoaded(genres)
        }
    }

    override fun onPopularGenreImageUrlsLoaded(key: Int) {
        val command = OnPopularGenreImageUrlsLoadedCommand(key)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onPopularGenreImageUrlsLoaded(key) }

        viewCommands.afterApply(command)
    }

    /**
     * Only the Int is stored, so replay gives the view the key and nothing else.
     */
    inner class OnPopularGenreImageUrlsLoadedCommand(val key: Int) :
        ViewCommand<MainView>(
            "onPopularGenreImageUrlsLoaded",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: MainView) {
            view.onPopularGenreImageUrlsLoaded(key)
        }
    }

    override fun onBannersLoaded(mainBannerMelodies: List<MelodyMarketplace>, banners: List<Banner>) {
        val command = OnBannersLoadedCommand(mainBannerMelodies, banners)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onBannersLoaded(mainBannerMelodies, banners) }

        viewCommands.afterApply(command)
    }

    inner class OnBannersLoadedCommand(
        val mainBannerMelodies: List<MelodyMarketplace>,
        val banners: List<Banner>
    ) : ViewCommand<MainView>("onBannersLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onBannersLoaded(mainBannerMelodies, banners)
        }
    }

    override fun renderTopBar(isAuthorized: Boolean, isGudokActive: Boolean) {
        val command = RenderTopBarCommand(isAuthorized, isGudokActive)
        // Only the latest pair of flags is replayed, so a recreated view renders the current top
        // bar without stepping through older states.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.renderTopBar(isAuthorized, isGudokActive) }

        viewCommands.afterApply(command)
    }

    inner class RenderTopBarCommand(val isAuthorized: Boolean, val isGudokActive: Boolean) :
        ViewCommand<MainView>("renderTopBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.renderTopBar(isAuthorized, isGudokActive)
        }
    }

    override fun onMelodyUrlLoaded(melody: MelodyMarketplace, fullUrl: String) {
        val command = OnMelodyUrlLoadedCommand(melody, fullUrl)
        // The URL reaches the view at most once per call: at once if a view is attached, otherwise
        // on the next attach, after which it is removed.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onMelodyUrlLoaded(melody, fullUrl) }

        viewCommands.afterApply(command)
    }

    inner class OnMelodyUrlLoadedCommand(val melody: MelodyMarketplace, val fullUrl: String) :
        ViewCommand<MainView>("onMelodyUrlLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onMelodyUrlLoaded(melody, fullUrl)
        }
    }

    override fun onLoadNoNetwork() {
        // The command has no arguments, so every queued instance is the same; several calls while
        // detached make the view receive onLoadNoNetwork several times on attach.
        val command = OnLoadNoNetworkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onLoadNoNetwork() }

        viewCommands.afterApply(command)
    }

    inner class OnLoadNoNetworkCommand :
        ViewCommand<MainView>("onLoadNoNetwork", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.onLoadNoNetwork()
        }
    }

    override fun openTopLiked(melodies: List<MelodyMarketplace>) {
        val command = OpenTopLikedCommand(melodies)
        // Navigation calls are OneExecution, so reattaching a view does not repeat openTopLiked
        // once it has been delivered.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.openTopLiked(melodies) }

        viewCommands.afterApply(command)
    }

    inner class OpenTopLikedCommand(val melodies: List<MelodyMarketplace>) :
        ViewCommand<MainView>("openTopLiked", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.openTopLiked(melodies)
        }
    }

    override fun openMainBannerMelodies(melodies: List<MelodyMarketplace>) {
        val command = OpenMainBannerMelodiesCommand(melodies)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.openMainBannerMelodies(melodies) }

        viewCommands.afterApply(command)
    }

    inner class OpenMainBannerMelodiesCommand(val melodies: List<MelodyMarketplace>) :
        ViewCommand<MainView>("openMainBannerMelodies", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.openMainBannerMelodies(melodies)
        }
    }

    override fun openSearch() {
        val command = OpenSearchCommand()
        // SkipStrategy stores nothing, so if no view is attached this call is lost rather than
        // delivered later; with views attached, each one gets it once.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.openSearch() }

        viewCommands.afterApply(command)
    }

    inner class OpenSearchCommand : ViewCommand<MainView>("openSearch", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.openSearch()
        }
    }

    override fun showNotificationPermission() {
        val command = ShowNotificationPermissionCommand()
        // Queued like the other one-off calls, so a request made while detached is delivered once
        // on attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showNotificationPermission() }

        viewCommands.afterApply(command)
    }

    inner class ShowNotificationPermissionCommand :
        ViewCommand<MainView>("showNotificationPermission", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showNotificationPermission()
        }
    }

    // region - from BaseFragmentView

    override fun showProgress() {
        // showProgress and hideProgress have different tags, so neither replaces the other, and
        // each call moves its own command to the end. Example: show then hide leaves [show, hide]
        // and replay ends hidden; a later show gives [hide, show] and replay ends shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand :
        ViewCommand<MainView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<MainView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) {
            view.hideProgress()
        }
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        // Unlike the progress pair, these two are OneExecution, so neither is replayed after it
        // has been delivered; a call made while detached waits in the queue until a view attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showNoNetworkScreen() }

        viewCommands.afterApply(command)
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<MainView>(
            "showNoNetworkScreen",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: MainView) {
            view.showNoNetworkScreen()
        }
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.hideNoNetworkScreen() }

        viewCommands.afterApply(command)
    }

    inner class HideNoNetworkScreenCommand :
        ViewCommand<MainView>(
            "hideNoNetworkScreen",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: MainView) {
            view.hideNoNetworkScreen()
        }
    }

    override fun showNetworkAlert() {
        // Skip like openSearch: an alert raised with no view attached is dropped.
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showNetworkAlert() }

        viewCommands.afterApply(command)
    }

    inner class ShowNetworkAlertCommand :
        ViewCommand<MainView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.showNetworkAlert()
        }
    }

    // endregion
}
