/*
 * Takes a map entry keyed by an integer and returns only its list of melodies, discarding the key.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

object PopularGenreValues : Function<Map.Entry<Int, List<MelodyMarketplaceWithImage>>, List<MelodyMarketplaceWithImage>> {
    override fun apply(it: Map.Entry<Int, List<MelodyMarketplaceWithImage>>): List<MelodyMarketplaceWithImage> {
        return it.value
    }
}
