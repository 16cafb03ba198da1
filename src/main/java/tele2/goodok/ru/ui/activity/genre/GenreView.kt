package tele2.goodok.ru.ui.activity.genre

import moxy.viewstate.strategy.alias.AddToEnd
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.base.BaseActivityView

interface GenreView : BaseActivityView {

    /**
     * AddToEndSingle keeps only the latest pager call, which is replayed when a view attaches
     * again.
     */
    @AddToEndSingle
    fun setupPager(melodies: List<MelodyMarketplaceWithImage>)
    @AddToEndSingle
    fun hidePager()

    /**
     * AddToEnd: batches and clears are kept in order and replayed when a view attaches again.
     * OneExecution: each image update is delivered once and then dropped, so a recreated
     * view does not receive it twice.
     */
    @AddToEnd
    fun addMelodies(melodies: List<MelodyMarketplaceWithImage>)
    @OneExecution
    fun onImageLoaded(melody: MelodyMarketplaceWithImage)
    @AddToEnd
    fun clearMelodies()

    /**
     * Skip: dialogs and navigation are lost if no view is attached at call time.
     */
    @Skip
    fun showAccessDeniedDialog()
    @Skip
    fun openSortMenu()
    @Skip
    fun openPlayer(tagId: Int, allMelodies: List<MelodyMarketplace>, position: Int)
    @Skip
    fun openSearch()

    @AddToEndSingle
    fun showLoading()
    @AddToEndSingle
    fun hideLoading()
}
