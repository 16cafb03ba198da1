/*
 * Registers a Koin factory, so every injection of AbstractOwnGudokPresenter builds a new
 * OwnGudokPresenterImpl with five dependencies resolved by type.
 */
package tele2.goodok.ru.ui.fragment.owngudok

import org.koin.dsl.module

val ownGudokModule = module {
    factory<AbstractOwnGudokPresenter> {
        OwnGudokPresenterImpl(
                get(),
                get(),
                get(),
                get(),
                get()
        )
    }
}
