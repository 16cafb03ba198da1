/*
 * Provides a new MainPresenterImpl per Koin lookup, with each of its seven arguments resolved by
 * type.
 */
package tele2.goodok.ru.ui.activity.main

import org.koin.dsl.module

val mainModule = module {
    factory<AbstractMainPresenter> {
        MainPresenterImpl(
                get(), get(), get(),
                get(), get(), get(),
                get()
        )
    }
}
