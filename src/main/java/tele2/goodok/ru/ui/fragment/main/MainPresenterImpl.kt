/*
 * Drives the main screen. Each resume starts a top-bar watcher on auth and ringback-service state,
 * checks the network, and loads six content blocks: loud hits, top liked, gudok of the day,
 * artists, popular genres and banners. Loaded results are cached in nullable fields, and a block
 * counts as loaded once its field is non-null. A failed load leaves the field null, so a later
 * resume or retry() requests it again. For cached blocks only the missing images are requested:
 * results are written into the cached wrappers' imageUrl and reported to the view item by item.
 */
package tele2.goodok.ru.ui.fragment.main

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import moxy.InjectViewState
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.entity.ArtistWithImage
import tele2.goodok.ru.data.entity.CategoryWithImage
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.banner.Banner
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.ArtistUtil
import tele2.goodok.ru.ui.util.GenresUtil
import tele2.goodok.ru.ui.util.LoadMelodyUtil

@InjectViewState
class MainPresenterImpl(
    private val context: Context,
    private val networkManager: NetworkManager,
    private val loadMelodyUtil: LoadMelodyUtil,
    private val artistUtil: ArtistUtil,
    private val genresUtil: GenresUtil,
    private val contentRepository: ContentRepository,
    val contentImageRepository: ContentImageRepository,
    private val userProfileRepository: UserProfileRepository,
    private val localSettingsRepository: LocalSettingsRepository
) : AbstractMainPresenter() {

    /**
     * Set together with mainBannerMelodies from one banners response, and bannersLoaded needs both
     * to be non-null.
     */
    private var banners: List<Banner>? = null
    private var mainBannerMelodies: List<MelodyMarketplace>? = null
    private var loudHits: List<MelodyMarketplaceWithImage>? = null
    private var topLiked: List<MelodyMarketplaceWithImage>? = null
    private var gudokOfTheDay: List<CategoryWithImage>? = null
    private var artists: List<ArtistWithImage>? = null
    private var artistMelodiesCounts: Map<Int, Int>? = null
    /**
     * Genre key mapped to that genre's melodies; loadImagesForPopularGenres reports only the key
     * back to the view.
     */
    private var popularGenres: Map<Int, List<MelodyMarketplaceWithImage>>? = null

    private val loudHitsLoaded: Boolean
        get() = loudHits != null

    private val topLikedLoaded: Boolean
        get() = topLiked != null

    private val gudokOfTheDayLoaded: Boolean
        get() = gudokOfTheDay != null

    private val artistsLoaded: Boolean
        get() = artists != null

    private val popularGenresLoaded: Boolean
        get() = popularGenres != null

    private val bannersLoaded: Boolean
        get() = mainBannerMelodies != null && banners != null

    /**
     * Decides whether the full no-network screen replaces content. For example, if five blocks are
     * cached but banners are still null, the screen is shown.
     */
    private val allLoaded: Boolean
        get() = bannersLoaded && popularGenresLoaded && artistsLoaded && gudokOfTheDayLoaded && topLikedLoaded && loudHitsLoaded

    /**
     * The order is top-bar watcher first, then network check and loading, then the notification
     * permission check.
     */
    override fun onResume() {
        super.onResume()
        setupUserStatusWatcher()
        checkNetworkAndLoad()
        checkNotificationPermission()
    }

    override fun retry() {
        checkNetworkAndLoad()
    }

    /**
     * combineLatest emits only after both repository streams have emitted at least once. After
     * that it emits on every change of either, so the top bar always gets the latest pair.
     */
    private fun setupUserStatusWatcher() {
        executeObservable(
            Observable.combineLatest(
                userProfileRepository.observeAuthState(),
                userProfileRepository.observeRbtServiceState(),
                BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { authorized, rbtActive -> Pair(authorized, rbtActive) }
            ),
            { (authorized, rbtActive) ->
                viewState.renderTopBar(authorized, rbtActive)
            }
        )
    }

    @Suppress("UseCheckOrError")
    private fun checkNetworkAndLoad() {
        // onLoadNoNetwork is always sent when offline, but the blocking screen is shown only while
        // some block is missing. Content that is already cached stays visible.
        if (!networkManager.isNetworkAvailable()) {
            viewState.onLoadNoNetwork()
            if (!allLoaded) {
                viewState.showNoNetworkScreen()
            }
            return
        }

        // The no-network screen is hidden before loading starts, so a successful retry removes it
        // even if some loads later fail.
        viewState.hideNoNetworkScreen()
        loadBlocks()
    }

    /**
     * Each block is either fetched or, if cached, only its missing images are requested. Banners
     * have no image step, so once both banner fields are set they are not requested again.
     */
    private fun loadBlocks() {
        if (!loudHitsLoaded) {
            loadLoudHits()
        } else {
            loadImagesForLoudHits()
        }

        if (!topLikedLoaded) {
            loadTopLiked()
        } else {
            loadImagesForTopLiked()
        }

        if (!gudokOfTheDayLoaded) {
            loadGudokOfTheDay()
        } else {
            loadImagesForGudokOfTheDay()
        }

        if (!artistsLoaded) {
            loadArtists()
        } else {
            loadImagesForArtists()
        }

        if (!popularGenresLoaded) {
            loadPopularGenres()
        } else {
            loadImagesForPopularGenres()
        }

        if (!bannersLoaded) {
            loadBanners()
        }
    }

    /**
     * Each melody is wrapped and only the first five are kept, so a response of 12 melodies yields
     * 5. On error the view gets null and loudHits stays null.
     */
    private fun loadLoudHits() {
        executeSingle(
            loadMelodyUtil.getLoadLoudHitsSingle()
                .map { melodies ->
                    melodies.map { MelodyMarketplaceWithImage(it) }
                }
                .map { it.take(5) },
            {
                // Cached before images are requested, because loadImagesForLoudHits reads this
                // field rather than its argument.
                loudHits = it
                viewState.onLoudHitsLoaded(it)
                loadImagesForLoudHits()
            },
            { viewState.onLoudHitsLoaded(null) }
        )
    }

    /**
     * An empty or missing list sends nothing to the view.
     */
    private fun loadImagesForLoudHits() {
        val loudHitsList = loudHits ?: emptyList()

        if (loudHitsList.isNotEmpty()) {
            // Entries that already have an image are skipped. Each emission carries one item whose
            // imageUrl has just been set. In RxJava a single failed inner request errors the whole
            // merged stream.
            val urlsLoadingSingle = Observable.fromIterable(loudHitsList)
                .filter(LoudHitsMissingImageFilter)
                .flatMapSingle { melodyMarketplaceWithImage ->
                    Single.just(melodyMarketplaceWithImage)
                        .map { it.melodyMarketplace }
                        .map(LoudHitsToMelody)
                        .flatMap(LoudHitsMelodyImageMapper(this))
                        .doOnSuccess { melodyMarketplaceWithImage.imageUrl = it }
                        .map { melodyMarketplaceWithImage }
                }

            // Each emission is one wrapper whose imageUrl was just filled, so the view can update
            // that item alone.
            executeObservable(
                urlsLoadingSingle,
                viewState::onLoudHitsImageUrlLoaded
            )
        }
    }

    /**
     * The whole list is kept here, unlike loud hits, which keeps only five.
     */
    private fun loadTopLiked() {
        executeSingle(
            loadMelodyUtil.getSortedByLikeMelodiesSingle(null, 0, 55)
                .map { melodies ->
                    melodies.map { MelodyMarketplaceWithImage(it) }
                },
            {
                // Cached first so that loadImagesForTopLiked and performOpenTopLiked can read it.
                topLiked = it
                viewState.onTopLikedLoaded(it)
                loadImagesForTopLiked()
            },
            { viewState.onTopLikedLoaded(null) }
        )
    }

    private fun loadImagesForTopLiked() {
        val topLikedList = topLiked ?: emptyList()

        if (topLikedList.isNotEmpty()) {
            val topLikedImagesSingle = Observable.fromIterable(topLikedList)
                .filter(TopLikedMissingImageFilter)
                .flatMapSingle { melodyMarketplaceWithImage ->
                    Single.just(melodyMarketplaceWithImage)
                        .map { it.melodyMarketplace }
                        .map(TopLikedToMelody)
                        .flatMap(TopLikedMelodyImageMapper(this))
                        .doOnSuccess { melodyMarketplaceWithImage.imageUrl = it }
                        .map { melodyMarketplaceWithImage }
                }

            executeObservable(
                topLikedImagesSingle,
                viewState::onTopLikedImageUrlLoaded
            )
        }
    }

    /**
     * Each category is wrapped with an empty image slot. The image is resolved later through one
     * of the category's melodies.
     */
    private fun loadGudokOfTheDay() {
        val gudokOfTheDaySingle = loadMelodyUtil.getLoadGudokOfTheDaySingle()
            .map { categories -> categories.map { CategoryWithImage(it) } }

        executeSingle(
            gudokOfTheDaySingle,
            {
                // Cached first because the image loader reads gudokOfTheDay, not the callback
                // argument.
                gudokOfTheDay = it
                viewState.onGudokOfTheDayLoaded(it)
                loadImagesForGudokOfTheDay()
            },
            { viewState.onGudokOfTheDayLoaded(null) }
        )
    }

    private fun loadImagesForGudokOfTheDay() {
        val gudokOfTheDayList = gudokOfTheDay ?: emptyList()

        if (gudokOfTheDayList.isNotEmpty()) {
            // Categories take two lookups: getMelodyByMarketplaceId resolves a random melody of the
            // category, and its id then goes to the image request.
            val gudokOfTheDayImagesObservable = Observable.fromIterable(gudokOfTheDayList)
                .filter(GudokOfTheDayMissingImageFilter)
                .flatMapMaybe { categoryWithImage ->
                    Single.just(categoryWithImage)
                        .map { it.category }
                        .map(GudokOfTheDayCategoryToMelodies)
                        .map(GudokOfTheDayRandomContentBasePicker)
                        // Categories where no positive content-base id was picked are skipped
                        .filter(GudokOfTheDayPositiveContentBaseFilter)
                        .map(GudokOfTheDayContentBaseToLong)
                        .flatMapSingle(GudokOfTheDayMelodyLoader(contentRepository))
                        .map(GudokOfTheDayMelodyToId)
                        .flatMapSingle(GudokOfTheDayMelodyImageMapper(this))
                        .doOnSuccess { categoryWithImage.imageUrl = it }
                        .map { categoryWithImage }
                }

            // flatMapMaybe is used because the positive-id filter can drop a category. A dropped
            // category completes without emitting, so the view never gets an image call for it.
            executeObservable(
                gudokOfTheDayImagesObservable,
                viewState::onGudokOfTheDayImageUrlLoaded
            )
        }
    }

    /**
     * ArtistsMapper turns the response into a pair: the first element is the artist list and the
     * second is an Int-to-Int map. On error the view gets null and an empty map.
     */
    private fun loadArtists() {
        executeSingle(
            artistUtil.getLoadBestArtistSingle()
                .map(ArtistsMapper),
            {
                // Both fields are cached from the same pair. Only artists decides whether the
                // block counts as loaded.
                artists = it.first
                artistMelodiesCounts = it.second
                viewState.onBestArtistsLoaded(it.first, it.second)
                loadImagesForArtists()
            },
            { viewState.onBestArtistsLoaded(null, emptyMap()) }
        )
    }

    private fun loadImagesForArtists() {
        val artistsList = artists ?: emptyList()

        if (artistsList.isNotEmpty()) {
            // Same per-item pattern as the melody blocks: artists that already have an image are
            // skipped, and each emission is one updated ArtistWithImage.
            val artistsWithImagesSingle = Observable.fromIterable(artistsList)
                .filter(ArtistsMissingImageFilter)
                .flatMapSingle { artistWithImage ->
                    Single.just(artistWithImage)
                        .map { it.artist }
                        .map(ArtistToId)
                        .flatMap(ArtistBannerPathMapper(this))
                        .doOnSuccess { artistWithImage.imageUrl = it }
                        .map { artistWithImage }
                }

            executeObservable(
                artistsWithImagesSingle,
                viewState::onArtistImageUrlLoaded
            )
        }
    }

    private fun loadPopularGenres() {
        executeSingle(
            genresUtil.getPopularGenresSingle(),
            {
                // Cached before images load, since loadImagesForPopularGenres reads this field.
                popularGenres = it
                viewState.onPopularGenresLoaded(it)
                loadImagesForPopularGenres()
            },
            {
                // On error popularGenres stays null, so the next resume or retry fetches the
                // genres again.
                viewState.onPopularGenresLoaded(null)
            }
        )
    }

    /**
     * As in the other blocks, melodies that already have an imageUrl are skipped. A resume
     * therefore fetches only the images still missing.
     */
    private fun loadImagesForPopularGenres() {
        val popularGenresMap = popularGenres ?: emptyMap()

        if (popularGenresMap.isNotEmpty()) {
            // Each genre is reported once all of its melody images have been loaded
            val popularGenresObservable = Single.just(popularGenresMap)
                .map { it.entries }
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapSingle { entry ->
                    Single.just(entry)
                        .map { it.value }
                        .flatMapObservable { Observable.fromIterable(it) }
                        .filter(PopularGenreMissingImageFilter)
                        .flatMapSingle(PopularGenreMelodyImageLoader(this))
                        .ignoreElements()
                        .andThen(Single.just(entry))
                }

            // ignoreElements drops the per-melody results, and andThen emits the entry only after
            // all of them complete. A genre with no missing images therefore emits at once.
            executeObservable(
                popularGenresObservable,
                { entry ->
                    viewState.onPopularGenreImageUrlsLoaded(entry.key)
                }
            )
        }
    }

    /**
     * The result is destructured by position: its first component goes to mainBannerMelodies and
     * its second to banners.
     */
    private fun loadBanners() {
        executeSingle(
            loadMelodyUtil.getLoadBannersSingle(),
            { (second, third) ->
                mainBannerMelodies = second
                banners = third
                viewState.onBannersLoaded(second, third)
            }
        )
    }

    /**
     * Does nothing until top liked has loaded. The image wrappers are stripped before the plain
     * melodies are passed to the view.
     */
    override fun performOpenTopLiked() {
        topLiked?.let { melodyMarketplaceWithImages ->
            val melodyMarketplaces = melodyMarketplaceWithImages.map { it.melodyMarketplace }
            viewState.openTopLiked(melodyMarketplaces)
        }

    }

    /**
     * Does nothing while the banner melodies are still null.
     */
    override fun performOpenMainBannerMelodies() {
        mainBannerMelodies?.let(viewState::openMainBannerMelodies)
    }

    override fun loadMelodyBanner(melody: MelodyMarketplace) {
        // The banner image loads only after its URL has been resolved.
        startWhenResumed {
            // The URL lookup uses the melody's idMelody, and MelodyUrlLoader receives both this
            // presenter and the melody.
            executeSingle(
                contentImageRepository.getTypesizeBanner(melody.idMelody, 5),
                MelodyUrlLoader(this, melody)
            )
        }

    }

    override fun onSearchClicked() {
        // Network is checked at click time. A lost connection shows an alert instead of opening
        // search.
        if (networkManager.isNetworkAvailable()) {
            viewState.openSearch()
        } else {
            viewState.showNetworkAlert()
        }
    }

    // Shows the notification permission prompt when it isn't granted and hasn't been requested before
    private fun checkNotificationPermission() {
        executeSingle(
            Single.fromCallable {
                // Below Android 13 (API 33), POST_NOTIFICATIONS is not a runtime permission, so it
                // is treated as granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    true
                } else {
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                }
            }
                .flatMap { hasPermission ->
                    if (hasPermission)
                        // A granted permission maps to false, so no prompt appears. Otherwise the
                        // repository's first-request flag decides.
                        Single.just(false)
                    else localSettingsRepository.isFirstRequestPermissionNotification()
                },
            {
                // The prompt is shown only when the chain ends with true, meaning the permission
                // is missing and the flag allows asking.
                if (it) {
                    viewState.showNotificationPermission()
                }
            }
        )
    }
}
