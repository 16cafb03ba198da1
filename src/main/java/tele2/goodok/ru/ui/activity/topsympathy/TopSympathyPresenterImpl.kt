/*
 * Turns the melody list from initData into melodies that carry image URLs and hands them to the
 * view. On each resume or retry, until a result is stored, it either loads the images or shows the
 * no-network screen. A non-null melodies is the only mark that loading is done.
 */
package tele2.goodok.ru.ui.activity.topsympathy

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class TopSympathyPresenterImpl(
    internal val contentImageRepository: ContentImageRepository,
    private val networkManager: NetworkManager,
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : AbstractTopSympathyPresenter(
    userProfileRepository,
    userContentRepository
) {

    private var sourceMelodies: List<MelodyMarketplace>? = null
    private var melodies: List<MelodyMarketplaceWithImage>? = null

    private val melodiesLoaded: Boolean
        get() = melodies != null

    override fun initData(melodies: List<MelodyMarketplace>) {
        sourceMelodies = melodies
    }

    override fun onResume() {
        super.onResume()

        if (!melodiesLoaded) {
            if (networkManager.isNetworkAvailable()) {
                loadMelodies()
            } else {
                viewState.showNoNetworkScreen()
            }
        }
    }

    private fun loadMelodies() {
        // Without initData the load returns silently and the view gets neither melodies nor the
        // no-network screen.
        val sourceMelodies = sourceMelodies ?: return

        executeSingle(
            Observable.fromIterable(sourceMelodies)
                .map { MelodyMarketplaceWithImage(it) }
                .concatMapSingle { melodyWithImage ->
                    Single.just(melodyWithImage)
                        .map { it.melodyMarketplace }
                        .map { it.melody }
                        .flatMap {
                            contentImageRepository.getMelodyImage(
                                it.id!!,
                                BannerSize.SIZE_158x158.name,
                                false
                            )
                        }
                        .doOnSuccess { melodyWithImage.imageUrl = it }
                        .map { melodyWithImage }
                }
                .toList(),
            {
                // An empty source list gives an empty result, which still counts as loaded.
                melodies = it
                viewState.setupMelodies(it)
            }
        )
    }

    /**
     * Follows the same rule as onResume, so a load that has already succeeded is not repeated.
     */
    override fun retry() {
        if (!melodiesLoaded) {
            if (networkManager.isNetworkAvailable()) {
                loadMelodies()
            } else {
                viewState.showNoNetworkScreen()
            }
        }
    }

}
