/*
 * RxJava map step that keeps only the first five wrapped melodies; shorter lists, including empty
 * ones, pass through whole.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

internal
object LoudHitsTaker: Function<List<MelodyMarketplaceWithImage>, List<MelodyMarketplaceWithImage>> {

    override fun apply(it: List<MelodyMarketplaceWithImage>): List<MelodyMarketplaceWithImage> {
        return it.take(5)
    }

}
