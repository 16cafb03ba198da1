/*
 * Drives a genre screen with two parts: a pager of up to seven most-liked melodies, and an endless
 * list loaded fifteen server rows at a time. Both are built as Rx singles, run through the base
 * class's executeSingle, and pushed to viewState. onResume and retry both go through checkAndLoad.
 * Paging state (serverCount, lastServerPageSize, hasMore, loadingListNow) is shared between the
 * request chain and the success handler. Assigning sortTag wipes the list and bumps pageRequestId,
 * so results still arriving for the previous order are dropped. Images are fetched only for items
 * whose imageUrl is empty, and the URL is written into the item objects in place.
 */
package tele2.goodok.ru.ui.activity.genre

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.entity.enums.SortOrder
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.LoadMelodyUtil
import tele2.goodok.ru.data.entity.Constants

class GenrePresenterImpl(
        private val networkManager: NetworkManager,
        private val loadMelodyUtil: LoadMelodyUtil,
        private val contentRepository: ContentRepository,
        private val contentImageRepository: ContentImageRepository,
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository
) : AbstractGenrePresenter(
        userProfileRepository = userProfileRepository,
        userContentRepository = userContentRepository
) {

    companion object {
        /**
         * Used both as the page limit and as the threshold for hasMore.
         */
        private const val LIST_PAGE_SIZE = 15
        /**
         * The pager fetches 28 like-sorted melodies and keeps only the first seven.
         */
        private const val MOST_LIKE_SIZE = 7
    }

    /**
     * Prevents overlapping page requests; it is cleared by doFinally for the current request, or
     * by onOrderChanged.
     */
    private var loadingListNow = false

    /**
     * A handler acts only if the id it captured still matches this value, so every sort change
     * invalidates in-flight pages.
     */
    private var pageRequestId = 0

    override var tagId: Int? = null

    /**
     * The initializer sets the field directly without running the setter. Any later assignment,
     * even of the same value, clears the list and reloads.
     */
    override var sortTag: SortOrder = SortOrder.IDMMP
        set(value) {
            field = value
            onOrderChanged()
        }

    /**
     * Null means the pager has not loaded yet, and it stays null after a failure so the next
     * checkAndLoad tries again. An empty list means it loaded with nothing to show.
     */
    private var pagerMelodies: List<MelodyMarketplaceWithImage>? = null
    private val pagerLoaded
        get() = pagerMelodies != null

    private val melodies = mutableListOf<MelodyMarketplaceWithImage>()

    private val listCount: Int
        get() = melodies.size

    private val hasLoadedMelodies
        get() = listCount > 0

    private var hasMore = true

    private var serverCount = 0

    /**
     * Raw row count of the last server response, taken before any filtering. It is set inside the
     * request chain and read in onPageLoadedSuccess.
     */
    private var lastServerPageSize = 0

    override fun onResume() {
        super.onResume()

        checkAndLoad()
    }

    private fun checkAndLoad() {
        // Контента нет, просим сделать retry
        if (!networkManager.isNetworkAvailable() && (!pagerLoaded || !hasLoadedMelodies)) {
            viewState.showNoNetworkScreen()
            return
        }

        if (!pagerLoaded) {
            loadPager()
        }

        if (!hasLoadedMelodies) {
            startLoading()
        } else {
            // On resume with a list already shown, only images that are still missing are
            // requested.
            loadImagesForLoadedMelodies()
        }
    }

    private fun loadPager() {
        tagId?.let {
            executeSingle(
                    single = getPagerSingle(it),
                    successHandler = this::onPagerLoadedSuccess,
                    errorHandler = { onPagerLoadFailed() }
            )
        }
    }

    private fun getPagerSingle(tagId: Int): Single<List<MelodyMarketplaceWithImage>> {
        // If any image lookup fails, the whole single fails and the pager is hidden. toList waits
        // for every lookup, then emits the original list with its URLs filled in.
        return Single.just(tagId)
                .flatMap { loadMelodyUtil.getSortedByLikeMelodiesSingle(it, 0, 28) }
                .map { list -> list.map { MelodyMarketplaceWithImage(it) } }
                .map { it.take(MOST_LIKE_SIZE) }
                .flatMap { pagerMelodies ->
                    Observable.fromIterable(pagerMelodies)
                            .filter { it.imageUrl.isNullOrEmpty() }
                            .flatMapSingle { melodyWithImage ->
                                Single.just(melodyWithImage)
                                        .map { it.melodyMarketplace }
                                        .map { it.melody }
                                        .flatMap { contentImageRepository.getMelodyImage(it.id, BannerSize.SIZE_158x158.name, false) }
                                        .doOnSuccess { melodyWithImage.imageUrl = it }
                                        .map { melodyWithImage }
                            }
                            .toList()
                            .map { pagerMelodies }
                }
    }

    private fun onPagerLoadedSuccess(list: List<MelodyMarketplaceWithImage>) {
        pagerMelodies = list

        if (list.isEmpty()) {
            viewState.hidePager()
        } else {
            viewState.setupPager(list)
        }
    }

    private fun onPagerLoadFailed() {
        viewState.hidePager()
    }

    private fun startLoading() {
        if (networkManager.isNetworkAvailable()) {
            loadPage()
        } else {
            viewState.showNoNetworkScreen()
        }
    }

    private fun loadPage() {
        if (tagId == null || loadingListNow) {
            return
        }

        loadingListNow = true

        // The full-screen loader appears only for the first page; later pages append quietly.
        if (!hasLoadedMelodies) {
            viewState.showLoading()
        }

        // Captured before the request starts, so the handlers can tell whether a sort change
        // happened meanwhile.
        val requestId = pageRequestId
        executeSingle(
                single = getLoadPageSingle(tagId!!, requestId),
                successHandler = { if (requestId == pageRequestId) onPageLoadedSuccess(it) },
                errorHandler = { if (requestId == pageRequestId) onPageLoadFailed(it) }
        )
    }

    /**
     * The offset is serverCount, the server rows fetched for this sort, read when the request
     * runs: with 30 rows fetched, the next request is offset 30, limit 15. doFinally clears
     * loadingListNow for the current request on success, error or disposal, so paging never
     * stays blocked.
     */
    private fun getLoadPageSingle(tagId: Int, requestId: Int): Single<List<MelodyMarketplaceWithImage>> {
        return Single.just(tagId)
                .flatMap {
                    // для этих порядков сортировки — запрос по тегу, для остальных — сортировка по лайкам
                    if (setOf(SortOrder.ARTIST_NAME, SortOrder.MELODY_TITLE, SortOrder.IDMMP, SortOrder.MELODY_ID).contains(sortTag)) getMelodiesByTagSingle(it, serverCount, LIST_PAGE_SIZE, sortTag) else loadMelodyUtil.getSortedByLikeMelodiesSingle(it, serverCount, LIST_PAGE_SIZE).doOnSuccess { list -> lastServerPageSize = list.size }
                }
                .map { list -> list.map { MelodyMarketplaceWithImage(it) } }
                .doFinally { if (requestId == pageRequestId) loadingListNow = false }
    }

    private fun onPageLoadedSuccess(list: List<MelodyMarketplaceWithImage>) {
        melodies.addAll(list)
        viewState.addMelodies(list)
        loadImagesForMelodies(list)

        // Example: tag 80 returns 15 rows and the price filter keeps 9. The list grows by 9,
        // serverCount goes from 15 to 30, and hasMore stays true. A response of 12 rows would set
        // hasMore to false.
        serverCount += lastServerPageSize
        hasMore = lastServerPageSize >= LIST_PAGE_SIZE
    }

    private fun onPageLoadFailed(th: Throwable) {
        // The parsed error must equal ACCESS_DENIED wrapped in double quotes, ignoring case. Any
        // other result, including null, shows the no-network screen.
        if ("\"ACCESS_DENIED\"".equals((parseErrorFromThrowable(th)), ignoreCase = true))
            viewState.showAccessDeniedDialog()
        else viewState.showNoNetworkScreen()
    }

    private fun loadImagesForLoadedMelodies() {
        if (melodies.isEmpty()) return

        loadImagesForMelodies(melodies)
    }

    /**
     * The parameter shadows the field, so only the passed items are processed. Each image URL goes
     * to onImageLoaded as soon as it arrives, in 300x300 size.
     */
    private fun loadImagesForMelodies(melodies: List<MelodyMarketplaceWithImage>) {
        if (melodies.isEmpty()) return

        Observable.fromIterable(melodies)
                .filter { it.imageUrl.isNullOrEmpty() }
                .flatMapSingle { melodyWithImage ->
                    Single.just(melodyWithImage)
                            .map { it.melodyMarketplace }
                            .map { it.melody }
                            .flatMap { contentImageRepository.getMelodyImage(it.id, BannerSize.SIZE_300x300.name, false) }
                            .doOnSuccess { melodyWithImage.imageUrl = it }
                            .map { melodyWithImage }
                }
                .let {
                    executeObservable(
                            observable = it,
                            onNext = { pair -> viewState.onImageLoaded(pair) }
                    )
                }
    }

    override fun onScrolledToEnd() {
        // Scrolling does nothing while a page is in flight or after a short page has ended the
        // list.
        if (!loadingListNow && hasMore) {
            loadPage()
        }
    }

    private fun onOrderChanged() {
        melodies.clear()
        hasMore = true
        serverCount = 0
        // Bumped before loadingListNow is cleared, so the old request's doFinally and handlers no
        // longer match and cannot touch the new state. lastServerPageSize is not reset, but the
        // next response overwrites it before it is read.
        pageRequestId++
        loadingListNow = false
        viewState.clearMelodies()
        startLoading()
    }

    override fun onSearchClicked() {
        if (networkManager.isNetworkAvailable()) {
            viewState.openSearch()
        } else {
            viewState.showNetworkAlert()
        }
    }

    override fun onSortClicked() {
        if (networkManager.isNetworkAvailable()) {
            viewState.openSortMenu()
        } else {
            viewState.showNetworkAlert()
        }
    }

    private fun getMelodiesByTagSingle(tagId: Int, offset: Int, limit: Int, sort: SortOrder): Single<List<MelodyMarketplace>> {
        // A negative offset or limit selects the unpaged call. loadPage always passes a
        // non-negative serverCount and 15.
        val single = if (offset < 0 || limit < 0) {
            contentRepository.getMelodiesByTag(tagId)
        } else {
            contentRepository.getMelodiesByTag(tagId, offset, limit, sort.getName())
        }

        // The count is recorded before filtering, so the server offset advances by the rows
        // actually returned.
        return single.doOnSuccess { lastServerPageSize = it.size }.map {
            it.filter {
                // для тега 80 оставляем только треки с ценовой категорией 95
                if (tagId != 80) true
                else {
                    it.idPriceCategory == Constants.PRICE_CATEGORY_GUDOK_PLUS
                }
            }
        }
    }

    override fun onMelodyClicked(melody: MelodyMarketplace) {
        // Returns without action if no tag is set, the list is empty, or the melody is not found
        // by equality in the loaded list.
        if (tagId == null || melodies.map { it.melodyMarketplace }.isEmpty() || melodies.map { it.melodyMarketplace }.indexOf(melody) < 0) return

        viewState.openPlayer(tagId!!, melodies.map { it.melodyMarketplace }, melodies.map { it.melodyMarketplace }.indexOf(melody))
    }

    override fun retry() {
        // Follows the same path as onResume, reloading whichever part is still missing.
        checkAndLoad()
    }

}
