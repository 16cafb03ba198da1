/*
 * Drives the artist screen by loading the artist's melodies page by page and the artist's banner
 * image, then pushing the results to the view. setArtist must run first, because onResume and
 * checkLoadMore read the artist. Each resume or retry goes through loadContent, which starts only
 * the loads whose results are still missing. The first load and checkLoadMore share the paging
 * state (offset, loading flag, end flag), and the accumulated melodies list also backs
 * onListItemClick.
 */
package tele2.goodok.ru.ui.activity.artist

import moxy.InjectViewState
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.utils.CommonUtils
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class ArtistPresenterImpl(
        private val networkManager: NetworkManager,
        private val contentRepository: ContentRepository,
        private val contentImageRepository: ContentImageRepository,
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository
) : AbstractArtistPresenter(
        userProfileRepository,
        userContentRepository
) {
    companion object {
        const val ERROR = "Melodies is empty."
        /**
         * Each request asks for 15 melodies, and the offset grows by 15 per successful page, so
         * the third request uses offset 30.
         */
        private const val LIST_PAGE_SIZE = 15
    }

    private lateinit var artist: Artist
    private var artistImagePath: String? = null

    private var listCount: Int = 0
    private var loading: Boolean = false
    /**
     * Cleared only when a page comes back empty, so a short but non-empty page still allows
     * another request.
     */
    private var needMore: Boolean = true
    private var melodies: MutableList<MelodyMarketplace> = mutableListOf()

    override fun setArtist(artistParam: Artist) {
        artist = artistParam
    }

    override fun onResume() {
        super.onResume()
        loadContent()
    }

    /**
     * Запуск загрузки контента экрана в зависимости от текущего состояния.
     */
    private fun loadContent() {
        // An empty list means no page has loaded yet, so resuming after a load does not fetch the
        // first page again.
        if (melodies.isEmpty()) {
            startLoading()
        }

        if (artistImagePath.isNullOrBlank()) {
            loadArtistImage()
        }
    }

    /**
     * Начало загрузки песен исполнителя в зависимости от наличия интернета
     */
    private fun startLoading() {
        if (networkManager.isNetworkAvailable()) {
            loadArtistMelodies(
                    artistId = artist.id
            )
        } else {
            viewState.showNoNetworkScreen()
        }
    }

    /**
     * Загрузка очередной страницы песен исполнителя.
     */
    private fun loadArtistMelodies(artistId: Int) {
        startWhenResumed {
            executeSingle(
                    contentRepository.getMelodiesByArtist(
                            artistId = artistId,
                            count = LIST_PAGE_SIZE,
                            offset = listCount
                    ).doOnSubscribe {
                        // The flag is set on subscribe and cleared on success or error, so
                        // checkLoadMore skips requests while one is in flight.
                        loading = true
                    }.doFinally {
                        loading = false
                    },
                    { list ->
                        if (list.isEmpty()) {
                            needMore = false
                        }
                        melodies.addAll(list)
                        // Advances by the page size rather than by list.size, so a shorter page
                        // still moves the offset a full 15.
                        listCount += LIST_PAGE_SIZE

                        (viewState as ArtistContract).onArtistMelodyLoadedSuccess(list)
                    }, {
                        // The parsed error is compared with its double quotes included and case
                        // ignored, and any other error gets the generic dialog.
                        if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(it), "\"ACCESS_DENIED\"")) {
                            viewState.showAccessDeniedDialog()
                        } else {
                            viewState.showErrorDeniedDialog()
                        }
                    })
        }
    }

    /**
     * Открывает плеер с выбранной песней.
     */
    override fun onListItemClick(position: Int) {
        val melodyPlayList = CommonUtils.sublistByIndex(melodies, position) as ArrayList<MelodyMarketplace>
        // indexOf returns the first equal element, so with duplicate melodies the player opens at
        // the earliest match.
        val melodyPosition = melodyPlayList.indexOf(melodies[position])
        (viewState as ArtistContract).openPlayerActivity(melodyPlayList, melodyPosition)
    }

    /**
     * Загрузка изображения исполнителя
     */
    private fun loadArtistImage() {
        startWhenResumed {
            executeSingle(
                    contentImageRepository.getArtistBannerPath(
                            artistId = artist.id,
                            full = false,
                            bannerSize = BannerSize.SIZE_600x600.name),
                    {
                        // Storing the path stops loadContent from requesting the image again on
                        // later resumes.
                        artistImagePath = it
                        viewState.onArtistImageLoaded(it)
                    })
        }
    }

    override fun checkLoadMore() {
        if (!loading && needMore) {
            loadArtistMelodies(artist.id)
        }
    }

    /**
     * After the no-network screen this fetches the first page again, because melodies stayed
     * empty.
     */
    override fun retry() {
        loadContent()
    }
}
