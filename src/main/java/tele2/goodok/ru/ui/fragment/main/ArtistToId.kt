package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Artist

/**
 * Reads the artist id for the banner request.
 */
internal object ArtistToId : Function<Artist, Int> {
    override fun apply(it: Artist): Int = it.id
}
