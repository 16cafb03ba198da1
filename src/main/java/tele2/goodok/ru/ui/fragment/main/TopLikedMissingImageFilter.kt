/*
 * Tests true only when the melody's image URL is null or empty, so entries that already have a URL
 * are filtered out.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Predicate

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

object TopLikedMissingImageFilter : Predicate<MelodyMarketplaceWithImage> {
    override fun test(it: MelodyMarketplaceWithImage): Boolean {
        return it.imageUrl.isNullOrEmpty()
    }
}
