/*
 * RxJava map step that wraps each marketplace melody in a MelodyMarketplaceWithImage, one wrapper
 * per input item.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

internal
object LoudHitsMapper: Function<List<MelodyMarketplace>, List<MelodyMarketplaceWithImage>> {

    override fun apply(t: List<MelodyMarketplace>): List<MelodyMarketplaceWithImage> {
        // Order and size are kept, and an empty list maps to an empty list.
        return t.map { MelodyMarketplaceWithImage(it) }
    }
}
