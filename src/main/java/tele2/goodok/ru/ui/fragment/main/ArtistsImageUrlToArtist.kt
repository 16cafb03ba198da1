/*
 * Ignores the received string and returns the captured ArtistWithImage, so the same instance
 * continues downstream.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.ArtistWithImage

internal class ArtistsImageUrlToArtist(private val artistWithImage: ArtistWithImage) :
    Function<String, ArtistWithImage> {
    override fun apply(it: String): ArtistWithImage = artistWithImage
}
