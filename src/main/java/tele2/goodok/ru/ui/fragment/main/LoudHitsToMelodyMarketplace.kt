/*
 * Unwraps a MelodyMarketplaceWithImage to its MelodyMarketplace, dropping the image URL it
 * carried.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

internal object LoudHitsToMelodyMarketplace :
    Function<MelodyMarketplaceWithImage, MelodyMarketplace> {
    override fun apply(it: MelodyMarketplaceWithImage) = it.melodyMarketplace
}
