/*
 * Takes a melody paired with an image URL and returns only the marketplace entry inside it,
 * leaving the URL behind.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

object TopLikedToMelodyMarketplace : Function<MelodyMarketplaceWithImage, MelodyMarketplace> {
    override fun apply(it: MelodyMarketplaceWithImage): MelodyMarketplace {
        return it.melodyMarketplace
    }
}
