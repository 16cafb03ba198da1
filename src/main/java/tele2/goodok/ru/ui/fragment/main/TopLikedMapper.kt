/*
 * RxJava map step that wraps each marketplace melody in a MelodyMarketplaceWithImage, with the
 * same logic as LoudHitsMapper.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

internal
object TopLikedMapper : Function<List<MelodyMarketplace>, List<MelodyMarketplaceWithImage>> {

    override fun apply(t: List<MelodyMarketplace>): List<MelodyMarketplaceWithImage> {
        // Order and count are kept, so an empty list stays empty.
        return t.map { MelodyMarketplaceWithImage(it) }
    }
}
