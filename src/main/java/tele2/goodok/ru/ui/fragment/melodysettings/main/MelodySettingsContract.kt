/*
 * Koin module creating a new MelodySettingsPresenterImpl on every request, with both constructor
 * dependencies resolved by type.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.main

import org.koin.dsl.module

val melodySettingsModule = module {
    factory<AbstractMelodySettingsPresenter> { MelodySettingsPresenterImpl(get(), get()) }
}
