/*
 * Unwraps an ArtistWithImage back to its plain Artist, dropping the image URL.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.ArtistWithImage

internal object ArtistWithImageToArtist : Function<ArtistWithImage, Artist> {
    override fun apply(it: ArtistWithImage): Artist = it.artist
}
