/*
 * Registers a Koin factory so that each request for AbstractMainPresenter builds a new
 * MainPresenterImpl, resolving all nine constructor arguments by type.
 */
package tele2.goodok.ru.ui.fragment.main

import org.koin.dsl.module

val mainFragmentModule = module {
    factory<AbstractMainPresenter> {
        MainPresenterImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get())
    }
}
