/*
 * Runs the search screen. On resume it shows blocks of previous searches and popular queries, and
 * typing starts a search. Each search waits, saves the query, then looks up melodies and artists
 * in parallel and merges the first three of each into header-plus-row blocks. The shown items and
 * the full melody list stay in fields, so images can be fetched later and a tapped melody can open
 * in the player with the whole result list. searchDisposable tracks only the newest search, and
 * every new search or cleared input disposes it first.
 */
package tele2.goodok.ru.ui.activity.search

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.ArtistInfoWithImage
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.adapter.list_item.ItemPosition
import tele2.goodok.ru.ui.adapter.list_item.ListItem
import tele2.goodok.ru.ui.adapter.list_item.SearchArtistItem
import tele2.goodok.ru.ui.adapter.list_item.SearchHeaderItem
import tele2.goodok.ru.ui.adapter.list_item.SearchMelodyItem
import tele2.goodok.ru.ui.adapter.list_item.SearchStringItem
import tele2.goodok.ru.ui.util.SearchUtil
import tele2.goodok.ru.utils.CommonUtils
import tele2.goodok.ru.utils.TextUtils
import tele2.goodok.ru.utils.isDotsOnly

class SearchPresenterImpl(
    private val networkManager: NetworkManager,
    private val resourcesRepository: ResourcesRepository,
    private val userContentRepository: UserContentRepository,
    private val contentImageRepository: ContentImageRepository,
    private val searchUtil: SearchUtil,
    userProfileRepository: UserProfileRepository
) : AbstractSearchPresenter(
    userProfileRepository,
    userContentRepository
) {

    companion object {
        /**
         * Delay in milliseconds before a search actually runs. Each keystroke disposes the
         * previous chain, so this timer works as a debounce: typing "ab" then "abc" within 1500 ms
         * runs and saves only "abc".
         */
        private const val INPUT_DELAY = 1500
        /**
         * Inputs shorter than this never reach the network; they clear the results instead.
         */
        private const val TEXT_MIN_LENGTH = 2
    }

    /**
     * Becomes true only after loadPreviousData succeeds, so every onResume retries that load until
     * it does.
     */
    private var initialized = false

    private var searchDisposable: Disposable? = null

    private var currentSearchQuery = ""

    /**
     * The first three results, wrapped so that loadImages can fill imageUrl in place; on a later
     * resume only items still lacking a URL are fetched.
     */
    private var currentSearchMelodiesToShow: List<MelodyMarketplaceWithImage>? = null
    private var currentArtistsToShow: List<ArtistInfoWithImage>? = null

    /**
     * The full, untrimmed melody result of the last search, which performGoToPlayer uses to build
     * the player queue.
     */
    private var currentSearchMelodies: List<MelodyMarketplace>? = null

    override fun onResume() {
        super.onResume()

        // Once initialized and online, resuming only fetches images still missing for the current
        // results; it does not reload the lists.
        if (networkManager.isNetworkAvailable()) {
            if (!initialized) {
                initialize()
            } else {
                loadImages()
            }
        } else {
            viewState.openError(0)
        }
    }

    private fun initialize() {
        loadPreviousData()
    }

    override fun onSearchTextChanged(query: String) {
        // Repeated callbacks with unchanged text must not restart the debounce timer or the
        // search.
        if (query == currentSearchQuery) return
        currentSearchQuery = query

        if (query.length >= TEXT_MIN_LENGTH) {
            // Input made only of dots skips the network and shows both "not found" headers
            // straight away.
            if (query.isDotsOnly()) {
                clearDisposable()
                viewState.hideProgress()
                viewState.setupBlocks(createEmptyBlocks())
            } else {
                performStartSearch(query)
            }
        } else {
            // Only a fully empty field restores the previous-search blocks; a single character
            // just clears. Deleting "ab" to "a" clears the view, and deleting on to "" also
            // reloads previous data.
            if (query.length <= 0) {
                loadPreviousData()
            }

            // In both short-input cases the view is cleared and any pending search is disposed.
            onLoadingCleared()
        }
    }

    private fun onLoadingCleared() {
        viewState.clearData()
        viewState.hideProgress()
        clearDisposable()
    }

    private fun createEmptyBlocks(): List<ListItem<*>> = listOf(
        SearchHeaderItem(resourcesRepository.getString(R.string.not_found_melodies), 2),
        SearchHeaderItem(resourcesRepository.getString(R.string.not_found_artist), 1)
    )

    private fun getPreviousSearchDataSingle(): Single<List<ListItem<*>>> {
        // zip emits only when both sources succeed and puts previous searches ahead of the popular
        // block; if the stored-search source fails, nothing is shown.
        return Single.zip(
            userContentRepository.getPreviousSearch().map {
                getPreviousSearchBlocks(it)
            },
            Single.fromCallable {
                getHardcodedPopularArtists()
            }.map {
                getHardcodedSearchBlocks(it)
            },
            { previousSearchBlocks, hardcodedBlocks ->
                return@zip mutableListOf<ListItem<*>>().apply {
                    addAll(previousSearchBlocks)
                    addAll(hardcodedBlocks)
                }.toList()
            }
        )
    }

    private fun getPreviousSearchBlocks(searchStrings: List<String>): List<ListItem<*>> {
        val result = mutableListOf<ListItem<*>>()

        if (searchStrings.isNotEmpty()) {
            val title = resourcesRepository.getString(R.string.previous_search)
            result.add(SearchHeaderItem(title, 3))

            // Row position rule: one row is SINGLE; otherwise the first is TOP, the last BOTTOM
            // and the rest MIDDLE. Three queries give TOP, MIDDLE, BOTTOM, and two give TOP,
            // BOTTOM.
            if (searchStrings.size == 1) {
                result.add(SearchStringItem(searchStrings.first(), ItemPosition.SINGLE))
            } else {
                val lastIndex = searchStrings.lastIndex
                searchStrings.forEachIndexed { index, searchQuery ->
                    val position = when (index) {
                        0 -> ItemPosition.TOP
                        lastIndex -> ItemPosition.BOTTOM
                        else -> ItemPosition.MIDDLE
                    }

                    result.add(SearchStringItem(searchQuery, position))
                }
            }
        }

        return result
    }

    private fun getHardcodedPopularArtists(): List<String> = listOf("Баста", "Эндшпиль", "Круг")

    /**
     * Uses the same position rule as getPreviousSearchBlocks under the popular title. With the
     * fixed three-entry list it always yields one header and three rows.
     */
    private fun getHardcodedSearchBlocks(searchStrings: List<String>): List<ListItem<*>> {
        val result = mutableListOf<ListItem<*>>()

        if (searchStrings.isNotEmpty()) {
            val title = resourcesRepository.getString(R.string.popular)
            result.add(SearchHeaderItem(title, 4))

            if (searchStrings.size == 1) {
                result.add(SearchStringItem(searchStrings.first(), ItemPosition.SINGLE))
            } else {
                val lastIndex = searchStrings.lastIndex
                searchStrings.forEachIndexed { index, searchQuery ->
                    val position = when (index) {
                        0 -> ItemPosition.TOP
                        lastIndex -> ItemPosition.BOTTOM
                        else -> ItemPosition.MIDDLE
                    }

                    result.add(SearchStringItem(searchQuery, position))
                }
            }
        }

        return result
    }

    private fun performStartSearch(query: String) {
        // Connectivity is checked when the key is pressed, not when the delayed search later
        // fires.
        if (networkManager.isNetworkAvailable()) {
            startSearch(query)
        } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
        }
    }

    private fun startSearch(query: String) {
        // Disposing first stops an older query's timer or request before the new one replaces it.
        clearDisposable()

        viewState.showProgress()
        // Kept so the next keystroke, a cleared field or dot-only input can dispose this search.
        searchDisposable = executeSingle(
            getSearchSingle(query),
            onSuccess = {
                viewState.hideProgress()
                viewState.setupBlocks(it)
                loadImages()
            },
            onError = {
                viewState.hideProgress()
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            }
        )
    }

    /**
     * Order: wait INPUT_DELAY, store the query in previous searches, format it, then run both
     * searches at once on io threads. The query is stored only if the timer finishes before a
     * newer keystroke disposes the chain. A failure in either search fails the whole Single, and
     * startSearch then shows the common error.
     */
    private fun getSearchSingle(query: String): Single<List<ListItem<*>>> {
        return Completable
            .timer(INPUT_DELAY.toLong(), TimeUnit.MILLISECONDS)
            .andThen(saveRequest(query))
            .andThen(Single.fromCallable { TextUtils.formatString(query) })
            .flatMap { formattedQuery ->
                return@flatMap Single.zip(
                    searchUtil.searchMelodies(formattedQuery)
                        .flatMap { allMelodies ->
                            Single.just(allMelodies)
                                .map { it.take(3) }
                                .map { it.map { melody -> MelodyMarketplaceWithImage(melody) } }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess {
                                    // The chain switches to the main thread so the presenter
                                    // fields are written only there, then moves back to
                                    // computation to build the blocks.
                                    currentSearchMelodies = allMelodies
                                    currentSearchMelodiesToShow = it
                                }
                                .observeOn(Schedulers.computation())
                                .map { createMelodiesBlocks(allMelodies.size, it) }
                        }
                        .subscribeOn(Schedulers.io()),
                    searchUtil.searchArtists(formattedQuery)
                        .flatMap { allArtists ->
                            Single.just(allArtists)
                                .map { it.take(3) }
                                .map { it.map { artist -> ArtistInfoWithImage(artist) } }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess {
                                    currentArtistsToShow = it
                                }
                                .observeOn(Schedulers.computation())
                                .map { createArtistsBlocks(allArtists.size, it) }
                        }
                        .subscribeOn(Schedulers.io()),
                    { melodiesBlocks, artistsBlocks ->
                        return@zip mutableListOf<ListItem<*>>().apply {
                            // Artist blocks come before melody blocks, even though melodies are
                            // the first source passed to zip.
                            addAll(artistsBlocks)
                            addAll(melodiesBlocks)
                        }.toList()
                    })
            }
    }

    /**
     * Does nothing if no search has run or a result is empty, so onResume and startSearch can both
     * call it at any time.
     */
    private fun loadImages() {
        currentSearchMelodiesToShow
            ?.takeIf { it.isNotEmpty() }
            ?.let { loadImagesForMelodies(it) }

        currentArtistsToShow
            ?.takeIf { it.isNotEmpty() }
            ?.let { loadImagesForArtists(it) }
    }

    /**
     * Only items without a URL are requested. Each URL is written into its item before the view
     * gets that item. flatMapSingle runs the requests concurrently, so callbacks can arrive in any
     * order. Melodies use the 300x300 banner size.
     */
    private fun loadImagesForMelodies(melodies: List<MelodyMarketplaceWithImage>) {
        executeObservable(
            Observable.fromIterable(melodies)
                .filter { it.imageUrl.isNullOrEmpty() }
                .flatMapSingle { melodyMarketplaceWithImage ->
                    Single.just(melodyMarketplaceWithImage)
                        .map { it.melodyMarketplace }
                        .map { it.melody }
                        .flatMap { melody ->
                            contentImageRepository.getMelodyImage(
                                melody.id,
                                BannerSize.SIZE_300x300.name,
                                false
                            )
                        }
                        .doOnSuccess { url ->
                            melodyMarketplaceWithImage.imageUrl = url
                        }
                        .map { melodyMarketplaceWithImage }
                },
            onNext = viewState::onImageUrlForMelodyLoaded
        )
    }

    /**
     * Works like loadImagesForMelodies but for artists, looking each one up by artist id and using
     * the 600x600 banner size.
     */
    private fun loadImagesForArtists(artists: List<ArtistInfoWithImage>) {
        executeObservable(
            Observable.fromIterable(artists)
                .filter { it.imageUrl.isNullOrEmpty() }
                .flatMapSingle { artistInfoWithImage ->
                    Single.just(artistInfoWithImage)
                        .map { it.artistInfo }
                        .map { it.artist }
                        .map { it.id }
                        .flatMap { artistId ->
                            contentImageRepository.getArtistBannerPath(artistId, false, BannerSize.SIZE_600x600.name)
                        }
                        .doOnSuccess { url ->
                            artistInfoWithImage.imageUrl = url
                        }
                        .map { artistInfoWithImage }
                },
            onNext = viewState::onImageUrlForArtistLoaded
        )
    }

    private fun saveRequest(query: String): Completable {
        return userContentRepository.addToPreviousSearch(query)
    }

    /**
     * fullCount is the untrimmed result size, so the title can say 17 melodies while at most three
     * rows follow. A count of 0 uses the "not found" title, and an empty list adds only the
     * header, because forEachIndexed adds nothing.
     */
    private fun createMelodiesBlocks(fullCount: Int, melodies: List<MelodyMarketplaceWithImage>): List<ListItem<*>> {
        val title = if (fullCount <= 0) {
            resourcesRepository.getString(R.string.not_found_melodies)
        } else {
            resourcesRepository.getQuantityString(R.plurals.melody_count, fullCount, fullCount)
        }

        val result = mutableListOf<ListItem<*>>()

        result.add(SearchHeaderItem(title, 2))

        if (melodies.size == 1) {
            result.add(SearchMelodyItem(melodies.first(), ItemPosition.SINGLE))
        } else {
            val lastIndex = melodies.lastIndex
            melodies.forEachIndexed { index, item ->
                val position = when (index) {
                    0 -> ItemPosition.TOP
                    lastIndex -> ItemPosition.BOTTOM
                    else -> ItemPosition.MIDDLE
                }
                result.add(SearchMelodyItem(item, position))
            }
        }

        return result
    }

    /**
     * Follows the same rules as createMelodiesBlocks, with artist titles and artist rows.
     */
    private fun createArtistsBlocks(fullCount: Int, artists: List<ArtistInfoWithImage>): List<ListItem<*>> {
        val title = if (fullCount <= 0) {
            resourcesRepository.getString(R.string.not_found_artist)
        } else {
            resourcesRepository.getQuantityString(R.plurals.artist_count, fullCount, fullCount)
        }

        val result = mutableListOf<ListItem<*>>()

        result.add(SearchHeaderItem(title, 1))

        if (artists.size == 1) {
            result.add(SearchArtistItem(artists.first(), ItemPosition.SINGLE))
        } else {
            val lastIndex = artists.lastIndex
            artists.forEachIndexed { index, item ->
                val position = when (index) {
                    0 -> ItemPosition.TOP
                    lastIndex -> ItemPosition.BOTTOM
                    else -> ItemPosition.MIDDLE
                }
                result.add(SearchArtistItem(item, position))
            }
        }

        return result
    }

    /**
     * Setting the field to null makes further calls do nothing until a new search is stored.
     */
    private fun clearDisposable() {
        searchDisposable?.dispose()
        searchDisposable = null
    }

    override fun performGoToPlayer(melody: MelodyMarketplace) {
        // The melody is matched by indexOf against the last full result. If no search has run or
        // the melody is not found, nothing opens. The start index is recomputed inside the sublist
        // because its offset can differ from the full list's.
        currentSearchMelodies?.let { allMelodies ->
            allMelodies.indexOf(melody)
                .takeIf { it >= 0 }
                ?.let {
                    val sublist = CommonUtils.sublistByIndex(allMelodies, it)
                    val initialIndex = sublist.indexOf(melody)

                    viewState.openPlayer(sublist, initialIndex)
                }
        }
    }

    /**
     * initialized is set only in onSuccess, so a failed load leaves onResume retrying.
     */
    override fun loadPreviousData() {
        executeSingle(
            getPreviousSearchDataSingle(),
            onSuccess = {
                initialized = true
                viewState.setupPreviousSearch(it)
            }
        )
    }

}
