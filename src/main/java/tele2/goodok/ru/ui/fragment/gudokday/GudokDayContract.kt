/*
 * Koin factory giving each request a new GudokDayPresenterImpl, with its four arguments resolved
 * by type.
 */
package tele2.goodok.ru.ui.fragment.gudokday

import org.koin.dsl.module

val gudokDayModule = module {
    factory<AbstractGudokDayPresenter> {
        GudokDayPresenterImpl(get(), get(), get(), get())
    }
}
