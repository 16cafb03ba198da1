/*
 * Fetches the 64x64 image URL for one popular-genre melody, stores it on that same object and then
 * emits the object itself.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.BannerSize

class PopularGenreMelodyImageLoader(private val presenter: MainPresenterImpl) : Function<MelodyMarketplaceWithImage, SingleSource<out MelodyMarketplaceWithImage>> {
    override fun apply(melodyWithImage: MelodyMarketplaceWithImage): SingleSource<MelodyMarketplaceWithImage> {
        return Single.just(melodyWithImage)
            .map { it.melodyMarketplace }
            .map { it.melody }
            .flatMap {
                // Requests the image by melody id from the presenter's repository; if this Single
                // errors, the whole chain errors and no URL is stored.
                presenter.contentImageRepository.getMelodyImage(it.id, BannerSize.SIZE_64x64.name, false)
            }
            .doOnSuccess {
                // Mutates the caller's object in place before it is re-emitted, so holders of that
                // reference see the new URL.
                melodyWithImage.imageUrl = it
            }
            .map {
                melodyWithImage
            }
    }
}
