/*
 * Commands the presenter sends to the search screen. Each Moxy strategy annotation decides what a
 * view that attaches later receives: AddToEndSingle keeps only the latest call of that method,
 * OneExecution delivers a call once and then drops it, and Skip loses a call made while no view is
 * attached.
 */
package tele2.goodok.ru.ui.activity.search

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.ArtistInfoWithImage
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.adapter.list_item.ListItem
import tele2.goodok.ru.ui.base.BaseActivityView

interface SearchView : BaseActivityView {
    @AddToEndSingle fun setupPreviousSearch(blocks: List<ListItem<out Any>>)
    @AddToEndSingle fun setupBlocks(blocks: List<ListItem<out Any>>)
    @OneExecution fun onImageUrlForMelodyLoaded(melody: MelodyMarketplaceWithImage)
    @OneExecution fun onImageUrlForArtistLoaded(artist: ArtistInfoWithImage)
    @AddToEndSingle fun clearData()
    @OneExecution fun openPlayer(melodies: List<MelodyMarketplace>, position: Int)
    @Skip fun showErrorDialog(message: String)
}
