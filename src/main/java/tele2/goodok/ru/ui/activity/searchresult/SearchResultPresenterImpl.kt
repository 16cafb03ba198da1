/*
 * Drives a search-result screen that shows one of three lists: artists, melodies, or a
 * best-of-the-best artist list, picked by which query is non-blank. On resume it loads the first
 * page when nothing is held yet; otherwise it asks again for images of held items that still have
 * none. Artists and melodies are fetched in pages as the user scrolls to the end, using the
 * current list size as the offset. Each page is added to the local list and sent to the view, then
 * images are fetched one item at a time and stored on the item before the view is told. The
 * loadingListNow flag stops a second page request from starting while one is still running.
 */
package tele2.goodok.ru.ui.activity.searchresult

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.entity.ArtistInfoWithImage
import tele2.goodok.ru.data.entity.ArtistWithImage
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.SearchUtil

class SearchResultPresenterImpl(
    private val searchUtil: SearchUtil,
    private val contentImageRepository: ContentImageRepository,
    private val networkManager: NetworkManager,
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : AbstractSearchResultPresenter(userProfileRepository, userContentRepository) {

    companion object {
        /**
         * Page size sent as the limit. With 15 artists held, the next request uses offset 15 and
         * limit 15.
         */
        private const val COUNT_ITEMS = 15
    }

    /**
     * When more than one query is set, artists win over melodies, and melodies win over
     * best-of-the-best.
     */
    override var artistsQuery: String? = null
    override var melodiesQuery: String? = null
    override var bestOfTheBestQuery: String? = null

    private val melodies = mutableListOf<MelodyMarketplaceWithImage>()
    private val artists = mutableListOf<ArtistInfoWithImage>()
    private var loadedBestOfTheBest: List<ArtistWithImage>? = null

    /**
     * Set when a page request starts and cleared in doFinally, so onScrolledToEnd skips scrolls
     * that come while a page is still loading.
     */
    private var loadingListNow = false

    private val listCountMelodies: Int
        get() = melodies.size

    private val listCountArtists: Int
        get() = artists.size

    private val isFirstLaunchArtists: Boolean
        get() = listCountArtists == 0

    private val isFirstLaunchMelodies: Boolean
        get() = listCountMelodies == 0

    /**
     * A best-of-the-best result counts once received, even if empty. An empty artists or melodies
     * page leaves this false, so the next resume runs initialize again.
     */
    private val initialized: Boolean
        get() = !(artists.size == 0 && melodies.size == 0 && loadedBestOfTheBest == null)

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            initialize()
        } else {
            loadImages()
        }
    }

    private fun initialize() {
        // Nothing loads without a network. The no-network screen stays until retry runs this check
        // again.
        if (!networkManager.isNetworkAvailable()) {
            viewState.showNoNetworkScreen()
            return
        }

        when {
            !artistsQuery.isNullOrBlank() -> loadArtists()
            !melodiesQuery.isNullOrBlank() -> loadMelodies()
            !bestOfTheBestQuery.isNullOrBlank() -> loadBestOfTheBest()
        }
    }

    private fun loadImages() {
        if (artists.size != 0) {
            loadImagesForLoadedArtists()
        }

        if (melodies.size != 0) {
            loadImagesForLoadedMelodies()
        }

        if (loadedBestOfTheBest != null) {
            loadImagesForLoadedBestOfTheBest()
        }
    }

    private fun loadArtists() {
        loadingListNow = true

        // Only the first page shows the full loading state; later pages are just added to the
        // list.
        if (isFirstLaunchArtists) {
            viewState.showLoading()
        }

        // The non-null assertion relies on callers reaching this only when artistsQuery is
        // non-blank.
        val single = searchUtil.searchArtists(artistsQuery!!, listCountArtists, COUNT_ITEMS)
            .map { artistInfos -> artistInfos.map { ArtistInfoWithImage(it) } }
            .doFinally {
                // doFinally runs on success, error or disposal, so the flag cannot stay set after
                // a failed page.
                loadingListNow = false
            }

        executeSingle(
            single = single,
            onSuccess = { result ->
                viewState.hideLoading()

                if (isFirstLaunchArtists) {
                    // This check runs before addAll, so setArtists is called only for the first
                    // page. Moving it after addAll would skip it.
                    viewState.setArtists()
                }

                artists.addAll(result)
                viewState.addArtists(result)

                loadImagesForArtists(result)
            },
            onError = {
                viewState.hideLoading()
            }
        )
    }

    private fun loadImagesForLoadedArtists() {
        if (artists.isEmpty()) {
            return
        }

        // Passes every held artist. The filter downstream drops those that already have a URL, so
        // only failed or pending images are requested again.
        loadImagesForArtists(artists)
    }

    private fun loadImagesForArtists(artists: List<ArtistInfoWithImage>) {
        if (artists.isEmpty()) {
            return
        }

        // Only items that have no image yet are requested
        val observable = Observable.fromIterable(artists)
            .filter { it.imageUrl.isNullOrEmpty() }
            .flatMapSingle { item ->
                Single.just(item)
                    .map { it.artistInfo }
                    .map { it.artist }
                    .map { it.id }
                    .flatMap {
                        // Artists get the 600x600 banner, looked up by artist id.
                        contentImageRepository.getArtistBannerPath(it, false, BannerSize.SIZE_600x600.name)
                    }
                    .doOnSuccess {
                        // The URL is written onto the item itself, so later image passes skip it
                        // and the view gets the same object.
                        item.imageUrl = it
                    }
                    .map { item }
            }

        // Each artist is sent to the view as its image arrives. flatMapSingle does not keep the
        // input order.
        executeObservable(observable, viewState::onArtistImageUrlLoaded)
    }

    private fun loadMelodies() {
        loadingListNow = true

        // First melody page only; the offset is the current melody count, as with artists.
        if (isFirstLaunchMelodies) {
            viewState.showLoading()
        }

        val single = searchUtil.searchMelodies(melodiesQuery!!, listCountMelodies, COUNT_ITEMS)
            .map { artistInfos -> artistInfos.map { MelodyMarketplaceWithImage(it) } }
            .doFinally {
                loadingListNow = false
            }

        executeSingle(
            single = single,
            onSuccess = { result ->
                viewState.hideLoading()

                if (isFirstLaunchMelodies) {
                    // Must stay before addAll, for the same reason as setArtists.
                    viewState.setMelodies()
                }

                melodies.addAll(result)
                viewState.addMelodies(result)

                loadImagesForMelodies(result)
            },
            onError = {
                viewState.hideLoading()
            }
        )
    }

    private fun loadImagesForLoadedMelodies() {
        if (melodies.isEmpty()) {
            return
        }

        loadImagesForMelodies(melodies)
    }

    private fun loadImagesForMelodies(melodies: List<MelodyMarketplaceWithImage>) {
        if (melodies.isEmpty()) {
            return
        }

        val observable = Observable.fromIterable(melodies)
            .filter { it.imageUrl.isNullOrEmpty() }
            .flatMapSingle { item ->
                Single.just(item)
                    .map { it.melodyMarketplace }
                    .map { it.melody }
                    .flatMap { contentImageRepository.getMelodyImage(it.id, BannerSize.SIZE_300x300.name, false) }
                    .doOnSuccess {
                        item.imageUrl = it
                    }
                    .map { item }
            }

        executeObservable(observable, viewState::onMelodyImageUrlLoaded)
    }

    private fun loadBestOfTheBest() {
        // Best-of-the-best is a single unpaged request, so the loading state is always shown.
        viewState.showLoading()

        val single = searchUtil.searchBestOfTheBest()
            .map { artists -> artists.map { ArtistWithImage(it) } }

        executeSingle(
            single = single,
            onSuccess = { result ->
                loadedBestOfTheBest = result

                viewState.hideLoading()
                viewState.setBestOfTheBest(result)

                loadImagesForBestOfTheBest(result)
            },
            onError = {
                viewState.hideLoading()
            }
        )
    }

    private fun loadImagesForLoadedBestOfTheBest() {
        // A null value means the list has not been received yet, so there is nothing to request.
        loadedBestOfTheBest?.let {
            if (it.isEmpty()) {
                return
            }

            loadImagesForBestOfTheBest(it)
        }
    }

    private fun loadImagesForBestOfTheBest(artists: List<ArtistWithImage>) {
        if (artists.isEmpty()) {
            return
        }

        val observable = Observable.fromIterable(artists)
            .filter { it.imageUrl.isNullOrEmpty() }
            .flatMapSingle { item ->
                Single.just(item)
                    .map { it.artist }
                    .map { it.id }
                    .flatMap {
                        // Same 600x600 artist banner as the search results.
                        contentImageRepository.getArtistBannerPath(it, false, BannerSize.SIZE_600x600.name)
                    }
                    .doOnSuccess {
                        item.imageUrl = it
                    }
                    .map { item }
            }

        executeObservable(observable, viewState::onBestOfTheBestImageUrlLoaded)
    }

    override fun onScrolledToEnd() {
        // The page load is wrapped in startWhenResumed, a method of the base presenter.
        startWhenResumed {
            if (loadingListNow) {
                // A scroll that comes while a page is loading is dropped, not queued.
                return@startWhenResumed
            }

            when {
                // Only artists and melodies page; the best-of-the-best list is never extended by
                // scrolling.
                !artistsQuery.isNullOrBlank() -> loadArtists()
                !melodiesQuery.isNullOrBlank() -> loadMelodies()
            }
        }
    }

    /**
     * Takes the same branch as onResume, without calling super, so after a network failure it
     * tries the first load again.
     */
    override fun retry() {
        if (!initialized) {
            initialize()
        } else {
            loadImages()
        }
    }
}
