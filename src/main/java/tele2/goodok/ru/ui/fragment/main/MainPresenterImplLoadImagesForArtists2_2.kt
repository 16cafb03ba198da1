package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Artist

/**
 * The id may be null; the next step asserts it non-null with !!.
 */
internal object MainPresenterImplLoadImagesForArtists2_2 : Function<Artist, Int?> {
    override fun apply(it: Artist): Int? = it.id
}
