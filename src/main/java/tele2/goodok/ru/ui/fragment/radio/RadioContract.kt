/*
 * Registers a Koin factory that builds a new RadioPresenterImpl per request, resolving its four
 * constructor arguments from the container.
 */
package tele2.goodok.ru.ui.fragment.radio

import org.koin.dsl.module

val radioModule = module {
    factory<AbstractRadioPresenter> {
        RadioPresenterImpl(get(),get(),get(),get())
    }

}
