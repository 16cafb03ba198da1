package tele2.goodok.ru.ui.activity.artist

import org.koin.dsl.module

val artistModule = module {

    // Factory scope: every injection gets a new presenter, with get() resolving each constructor
    // dependency.
    factory<AbstractArtistPresenter> { ArtistPresenterImpl(get(), get(), get(), get(), get()) }

}
