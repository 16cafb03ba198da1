/*
 * Lists the commands the search result presenter sends to its screen, and each annotation picks
 * the Moxy strategy for it. AddToEndSingle commands keep their latest call queued and replay it to
 * any view that attaches later. OneExecution commands are held only until one view receives them.
 * setArtists and setMelodies take no arguments, while setBestOfTheBest passes its list.
 */
package tele2.goodok.ru.ui.activity.searchresult

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import tele2.goodok.ru.data.entity.ArtistAdapterHolder
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.base.BaseActivityView

interface SearchResultView: BaseActivityView {
    @AddToEndSingle
    fun showLoading()

    @AddToEndSingle
    fun hideLoading()

    @AddToEndSingle
    fun setArtists()

    @OneExecution
    fun onArtistImageUrlLoaded(artistHolder: ArtistAdapterHolder)

    @AddToEndSingle
    fun setMelodies()

    @OneExecution
    fun onMelodyImageUrlLoaded(melody: MelodyMarketplaceWithImage)

    @AddToEndSingle
    fun setBestOfTheBest(data: List<ArtistAdapterHolder>)

    @OneExecution
    fun onBestOfTheBestImageUrlLoaded(artistHolder: ArtistAdapterHolder)

    /**
     * Appending pages is OneExecution, so a recreated view is not sent batches it already
     * received.
     */
    @OneExecution
    fun addMelodies(melodies: List<MelodyMarketplaceWithImage>)

    @OneExecution
    fun addArtists(artistHolder: List<ArtistAdapterHolder>)
}
