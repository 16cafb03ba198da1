/*
 * Stores an emitted image URL on the one melody captured at construction, overwriting any earlier
 * value.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Consumer

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

class LoudHitsImageUrlSetter(private val melodyWithImage: MelodyMarketplaceWithImage) : Consumer<String> {
    override fun accept(it: String) {
        melodyWithImage.imageUrl = it
    }
}
