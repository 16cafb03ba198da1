/*
 * Passes an artist only when its imageUrl is null or empty.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Predicate
import tele2.goodok.ru.data.entity.ArtistWithImage

internal object ArtistsMissingImageFilter : Predicate<ArtistWithImage> {
    override fun test(it: ArtistWithImage): Boolean = it.imageUrl.isNullOrEmpty()
}
