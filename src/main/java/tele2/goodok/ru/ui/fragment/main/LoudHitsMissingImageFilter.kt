/*
 * Passes a loud-hits item only when its imageUrl is null or empty.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Predicate
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

internal object LoudHitsMissingImageFilter : Predicate<MelodyMarketplaceWithImage> {
    override fun test(it: MelodyMarketplaceWithImage) = it.imageUrl.isNullOrEmpty()
}
