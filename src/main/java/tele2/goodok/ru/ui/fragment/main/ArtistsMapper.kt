/*
 * Keeps at most the first five artists, wraps each in ArtistWithImage, and passes the map through
 * unchanged; eight artists yield five, an empty list yields empty.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.ArtistWithImage

internal object ArtistsMapper :
    Function<Pair<List<Artist>, Map<Int, Int>>, Pair<List<ArtistWithImage>, Map<Int, Int>>> {
    override fun apply(pair: Pair<List<Artist>, Map<Int, Int>>): Pair<List<ArtistWithImage>, Map<Int, Int>> =
        pair.let { (list, map) ->
            list.take(5).map { ArtistWithImage(it) } to map
        }
}
