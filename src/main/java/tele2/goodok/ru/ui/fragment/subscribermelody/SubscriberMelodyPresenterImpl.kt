/*
 * Shows a subscriber's melodies and fills in their cover images. initData wraps the melodies and
 * shows the list at once, and each onResume requests images for entries that still have no URL.
 * Each fetched URL is written into the shared list entry, and that entry is then passed to
 * onImageLoaded.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.repository.ContentImageRepository

class SubscriberMelodyPresenterImpl(private val contentImageRepository: ContentImageRepository) : AbstractSubscriberMelodyPresenter() {

    private val melodies = mutableListOf<MelodyMarketplaceWithImage>()

    override fun initData(melodies: List<MelodyMarketplace>?) {
        // Null or empty input adds nothing, but the view still receives the current list.
        // Otherwise the new items are appended to the entries already held.
        if(!melodies.isNullOrEmpty())
            this.melodies.addAll(melodies.map { MelodyMarketplaceWithImage(it) })

        viewState.setupMelodies(this.melodies)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, and entries that already have a URL are filtered out. A
        // return to the screen therefore requests only the missing images.
        loadImagesForMelodies()
    }

    private fun loadImagesForMelodies() {
        if (melodies.isEmpty()) return

        executeObservable(
            Observable.fromIterable(melodies)
                // не перезагружаем картинки заново
                .filter { it.imageUrl.isNullOrEmpty() }
                .flatMapSingle { melodyWithImage ->
                    Single.just(melodyWithImage)
                        .map { it.melodyMarketplace.melody }
                        .flatMap {
                            // The melody must be non-null here, and the banner size is passed as
                            // the enum constant's name.
                            contentImageRepository.getMelodyImage(
                                it!!.id,
                                BannerSize.SIZE_300x300.name,
                                false
                            )
                        }
                        .doOnSuccess { melodyWithImage.imageUrl = it }
                        .map { melodyWithImage }
                }, viewState::onImageLoaded
        )
    }
}
