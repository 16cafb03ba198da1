/*
 * Keeps only melodies whose image URL is null or an empty string, and drops those that already
 * have one.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Predicate

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

object PopularGenreMissingImageFilter : Predicate<MelodyMarketplaceWithImage> {
    override fun test(it: MelodyMarketplaceWithImage): Boolean {
        return it.imageUrl.isNullOrEmpty()
    }
}
