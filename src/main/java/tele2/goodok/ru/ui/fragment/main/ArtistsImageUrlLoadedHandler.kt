/*
 * Passes each ArtistWithImage to the view's onArtistImageUrlLoaded callback.
 */
package tele2.goodok.ru.ui.fragment.main

import tele2.goodok.ru.data.entity.ArtistWithImage

internal class ArtistsImageUrlLoadedHandler(private val view: MainView) :
    (ArtistWithImage) -> Unit {
    override fun invoke(artist: ArtistWithImage) = view.onArtistImageUrlLoaded(artist)
}
