/*
 * Runs the Gudok Plus setup screen: it shows one selected melody and a short list of loud hits,
 * loads their 96x96 images lazily, and buys and activates a playlist. initializeValues wraps the
 * selected melody. loadMelody fetches tagged melodies, trims them to three, stores them as
 * loudHits and then requests their images. onResume retries any image that still has no URL. URLs
 * are cached on the wrapper objects, and server error codes are mapped to result codes or an
 * access-denied dialog.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import moxy.InjectViewState

import tele2.goodok.ru.data.RegionManager
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.utils.TextUtils
import tele2.goodok.ru.data.entity.Constants

@InjectViewState
class SetupGudokPlusPresenterImpl(
    private val userProfileRepository: UserProfileRepository,
    private val userContentRepository: UserContentRepository,
    private val contentRepository: ContentRepository,
    private val contentImageRepository: ContentImageRepository
) : AbstractSetupGudokPlusPresenter(userProfileRepository, userContentRepository) {

    /**
     * Set only by initializeValues and null when no melody was passed; loadMelodyImage then does
     * nothing, and checkPremium requires it to be non-null.
     */
    private var melodyMarketplaceWithImage: MelodyMarketplaceWithImage? = null

    /**
     * Stays null until loadMelody succeeds, so it also serves as the loaded flag behind
     * isLoudHitsLoaded.
     */
    private var loudHits: List<MelodyMarketplaceWithImage>? = null

    private val isLoudHitsLoaded: Boolean
        get() = loudHits != null

    override fun initializeValues(melodyMarketplace: MelodyMarketplace?) {
        this.melodyMarketplaceWithImage = melodyMarketplace?.let { MelodyMarketplaceWithImage(it) }
    }

    override fun onResume() {
        super.onResume()
        // Both image loads run on every resume, but only items whose imageUrl is still null are
        // requested again.
        loadMelodyImage()
        if (isLoudHitsLoaded) {
            loadLoudHitsImages()
        }
    }

    private fun loadMelodyImage() {
        melodyMarketplaceWithImage?.let {
            if (it.imageUrl == null) {
                executeSingle(
                    contentImageRepository.getMelodyImage(it.melodyMarketplace.melody.id,
                        BannerSize.SIZE_96x96.name, false),
                    { url: String ->
                        it.imageUrl = url
                        viewState.onMelodyPictureLoaded(url)
                    }
                )
            }
        }
    }

    private fun loadLoudHitsImages() {
        if (!isLoudHitsLoaded) return

        // Kept in a local so the callback's index lookup uses the list these requests came from,
        // even if loadMelody replaces loudHits meanwhile.
        val hits = loudHits!!
        // Each hit without a URL becomes a Single that fetches its image, stores the URL on the
        // hit and emits the hit. flatMapSingle does not keep list order, so results may arrive in
        // any order.
        executeObservable(Observable.fromIterable(hits)
            .filter { it.imageUrl == null }
            .flatMapSingle { hit ->
                Single.just(hit)
                    .map { it.melodyMarketplace }
                    .map { it.melody }
                    .map { it.id }
                    .flatMap {
                        contentImageRepository.getMelodyImage(it,
                            BannerSize.SIZE_96x96.name, false)
                    }
                    .doOnSuccess {
                        hit.imageUrl = it
                    }
                    .map { hit }
            },
            { melodyWithImage: MelodyMarketplaceWithImage ->
                val index = hits
                    .indexOfFirst {
                        // The position is found by id rather than by arrival order: if the third
                        // hit's image returns first, index 2 is still reported.
                        it.melodyMarketplace.idMelodyMarketplace == melodyWithImage.melodyMarketplace.idMelodyMarketplace
                    }
                if (index >= 0) {
                    viewState.onLoudHitImageLoaded(index, melodyWithImage.imageUrl!!)
                }
            })
    }

    /**
     * Buys every melody in list, then adds currentId to the playlist, then adds each list melody
     * by idFromPlatform1; isReverse selects the RFT calls over the RBT ones. Each andThen stage
     * starts only after the previous one completes, so a failed purchase skips all playlist
     * additions.
     */
    override fun buyAndActivatePlaylist(isReverse: Boolean, currentId: Int,
        list: List<MelodyMarketplace>) {
        viewState.showProgress()
        executeCompletable(userProfileRepository.getUserMsisdn()
            .flatMapCompletable { msisdn ->
                Observable.fromIterable(list)
                    .map { it.idMelodyMarketplace }
                    .flatMapCompletable {
                        if (isReverse)
                            userContentRepository.buyRftMelody(msisdn, it, false)
                        else
                            userContentRepository.buyRbtMelody(msisdn, it, false)
                    }
                    .andThen(if (isReverse)
                        userContentRepository.addMelodyToRftPlaylist(msisdn, currentId.toLong())
                    else
                        userContentRepository.addMelodyToRbtPlaylist(msisdn, currentId.toLong())
                    )
                    .andThen(Observable.fromIterable(list)
                        .map { it.idFromPlatform1.toLong() }
                        .flatMapCompletable {
                            if (isReverse)
                                userContentRepository.addMelodyToRftPlaylist(msisdn, it)
                            else
                                userContentRepository.addMelodyToRbtPlaylist(msisdn, it)
                        }
                    )
            }, {
            viewState.hideProgress()
            viewState.responseSuccess()
        }, {
            // Every failure ends by closing the screen. The three recognised codes get their own
            // outcome, and any other error falls back to the generic result.
            viewState.hideProgress()
            val errorCode = parseErrorFromThrowable(it)
            // Server error codes arrive quoted
            if (TextUtils.equalsIgnoreCase(errorCode, "\"ALREADY_PRESENT\"")) {
                viewState.setResultGudok(30)
            } else if (TextUtils.equalsIgnoreCase(errorCode, "\"TOO_MUCH_MELODIES\"")) {
                viewState.setResultGudok(31)
            } else if (TextUtils.equalsIgnoreCase(errorCode, "\"ACCESS_DENIED\"")) {
                viewState.showAccessDeniedDialog()
            } else {
                viewState.setResultGudok(42)
            }
            viewState.close()
        })
    }

    override fun loadMelody() {
        viewState.showProgress()
        startWhenResumed {
            executeSingle(contentRepository.getMelodiesByTag(13)
                .map {
                    filter(it)
                }
                , { melodies: List<MelodyMarketplace> ->
                    loudHits = melodies.map { MelodyMarketplaceWithImage(it) }
                    viewState.hideProgress()
                    viewState.loudHitsLoaded(melodies)
                    loadLoudHitsImages()
                }) {
                viewState.hideProgress()
                // Any error other than access denied only hides the progress indicator.
                if (TextUtils.equalsIgnoreCase(parseErrorFromThrowable(it),
                        "\"ACCESS_DENIED\"")
                ) {
                    viewState.showAccessDeniedDialog()
                }
            }
        }
    }

    // Keeps at most three non-premium melodies other than the current one
    private fun filter(list: List<MelodyMarketplace>): List<MelodyMarketplace> {
        // Example: for [premium A, current B, C, D, E, F] the loop returns [C, D, E] and stops
        // before F.
        val result = mutableListOf<MelodyMarketplace>()
        for (it in list) {
            val isMelodyBaseEqualsChecking = melodyMarketplaceWithImage?.melodyMarketplace?.idMelody == it.idMelody
            if (!isPremium(it) && !isMelodyBaseEqualsChecking)
                result.add(it)
            if (result.size == 3) {
                break
            }
        }
        return result
    }

    private val isPremium: Boolean
        get() = isPremium(melodyMarketplaceWithImage!!.melodyMarketplace)

    private fun isPremium(melody: MelodyMarketplace): Boolean =
        melody.idPriceCategory?.let {
            it == Constants.PRICE_CATEGORY_GUDOK_PLUS && RegionManager.getInstance().isGudokPlusActive()
        } ?: false

    override fun checkPremium() {
        viewState.checkMelodyPremium(melodyMarketplaceWithImage!!.melodyMarketplace.melody,
            isPremium)
    }
}
