/*
 * Declares the artist screen's view calls and the Koin module that builds its presenter. Each
 * annotation sets how Moxy's view state keeps a call for views that attach later.
 */
package tele2.goodok.ru.ui.activity.artist

import moxy.viewstate.strategy.alias.AddToEnd
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip
import org.koin.dsl.module
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseActivityView

interface ArtistContract :BaseActivityView{

    @AddToEndSingle
    fun onArtistImageLoaded(url: String)

    @AddToEnd
    fun onArtistMelodyLoadedSuccess(melodies: List<MelodyMarketplace>)

    @Skip
    fun openPlayerActivity(value: ArrayList<MelodyMarketplace>, melodiesPosition: Int)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDeniedDialog()
}

val artistModule = module {

    // As a Koin factory, each injection of AbstractArtistPresenter builds a new
    // ArtistPresenterImpl, with all five constructor arguments resolved from Koin.
    factory<AbstractArtistPresenter> { ArtistPresenterImpl(get(), get(), get(), get(), get()) }

}
