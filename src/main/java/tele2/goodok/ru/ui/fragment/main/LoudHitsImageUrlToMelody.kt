/*
 * Ignores the emitted string and always returns the melody captured at construction, so a URL
 * stream can yield that melody.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

class LoudHitsImageUrlToMelody(private val melodyWithImage: MelodyMarketplaceWithImage) : Function<String, MelodyMarketplaceWithImage> {
    override fun apply(it: String): MelodyMarketplaceWithImage {
        return melodyWithImage
    }
}
