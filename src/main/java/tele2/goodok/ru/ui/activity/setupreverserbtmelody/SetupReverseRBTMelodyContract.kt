/*
 * Registers a Koin factory, so each injection builds a new presenter with five dependencies
 * resolved by type.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody

import org.koin.dsl.module

val setupReverseRBTMelodyModule = module {
    factory<AbstractSetupReverseRBTMelodyPresenter> { SetupReverseRBTMelodyPresenterImpl(get(), get(), get(), get(), get()) }
}
