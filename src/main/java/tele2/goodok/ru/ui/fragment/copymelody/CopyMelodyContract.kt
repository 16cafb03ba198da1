/*
 * Koin module creating a new CopyMelodyPresenterImpl per request, dependencies resolved by type.
 */
package tele2.goodok.ru.ui.fragment.copymelody

import org.koin.dsl.module

val copyMelodyModule = module {

    factory<AbstractCopyMelodyPresenter> {

        CopyMelodyPresenterImpl(get(), get(), get(), get())

    }

}
