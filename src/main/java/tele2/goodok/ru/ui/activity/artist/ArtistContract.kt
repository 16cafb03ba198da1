package tele2.goodok.ru.ui.activity.artist

import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseActivityView

interface ArtistContract :BaseActivityView{

    @Skip
    fun onArtistImageLoaded(url: String)

    @Skip
    fun onArtistMelodyLoadedSuccess(melodies: List<MelodyMarketplace>)

    @Skip
    fun openPlayerActivity(value: ArrayList<MelodyMarketplace>, melodiesPosition: Int)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDeniedDialog()
}
