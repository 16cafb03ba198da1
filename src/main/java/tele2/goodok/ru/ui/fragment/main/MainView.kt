/*
 * Declares the calls a presenter makes on the main screen's view, each tagged with a Moxy state
 * strategy that decides whether the call is kept and replayed when a view attaches again. List and
 * map loads, the top bar and the banners use AddToEndSingle, so only the latest call of each kind
 * is replayed. Image-URL updates, navigation and one-off prompts use OneExecution, so they are
 * delivered once, and opening search uses Skip, so it is dropped if no view is attached.
 */
package tele2.goodok.ru.ui.fragment.main

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.ArtistWithImage
import tele2.goodok.ru.data.entity.CategoryWithImage
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.banner.Banner
import tele2.goodok.ru.ui.base.BaseFragmentView

interface MainView : BaseFragmentView {
    @AddToEndSingle
    fun onLoudHitsLoaded(hits: List<MelodyMarketplaceWithImage>?)

    @OneExecution
    fun onLoudHitsImageUrlLoaded(melody: MelodyMarketplaceWithImage)

    @AddToEndSingle
    fun onTopLikedLoaded(melodies: List<MelodyMarketplaceWithImage>?)

    @OneExecution
    fun onTopLikedImageUrlLoaded(melody: MelodyMarketplaceWithImage)

    @AddToEndSingle
    fun onGudokOfTheDayLoaded(categories: List<CategoryWithImage>?)

    @OneExecution
    fun onGudokOfTheDayImageUrlLoaded(category: CategoryWithImage)

    /**
     * The counts travel in the same call as the artists, so the two are stored and replayed
     * together as one command.
     */
    @AddToEndSingle
    fun onBestArtistsLoaded(artists: List<ArtistWithImage>?, melodiesCounts: Map<Int, Int>)

    @OneExecution
    fun onArtistImageUrlLoaded(artist: ArtistWithImage)

    @AddToEndSingle
    fun onPopularGenresLoaded(genres: Map<Int, List<MelodyMarketplaceWithImage>>?)

    @OneExecution
    fun onPopularGenreImageUrlsLoaded(key: Int)

    @AddToEndSingle
    fun onBannersLoaded(mainBannerMelodies: List<MelodyMarketplace>, banners: List<Banner>)

    @AddToEndSingle
    fun renderTopBar(isAuthorized: Boolean, isGudokActive: Boolean)

    @OneExecution
    fun onMelodyUrlLoaded(melody: MelodyMarketplace, fullUrl: String)

    @OneExecution
    fun onLoadNoNetwork()

    @OneExecution
    fun openTopLiked(melodies: List<MelodyMarketplace>)

    @OneExecution
    fun openMainBannerMelodies(melodies: List<MelodyMarketplace>)

    @Skip
    fun openSearch()

    @OneExecution
    fun showNotificationPermission()
}
