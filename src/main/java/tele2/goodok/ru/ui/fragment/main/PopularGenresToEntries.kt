/*
 * Returns the map's entry set, a view of integer keys paired with melody lists, so it can then be
 * streamed one entry at a time.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

object PopularGenresToEntries : Function<Map<Int, List<MelodyMarketplaceWithImage>>, Set<Map.Entry<Int, List<MelodyMarketplaceWithImage>>>> {
    override fun apply(it: Map<Int, List<MelodyMarketplaceWithImage>>): Set<Map.Entry<Int, List<MelodyMarketplaceWithImage>>> {
        return it.entries
    }
}
