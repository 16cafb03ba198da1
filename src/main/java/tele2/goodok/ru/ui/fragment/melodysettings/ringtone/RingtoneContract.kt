/*
 * Registers with Koin a factory that builds a new RingtonePresenterImpl on every request,
 * resolving its seven constructor arguments by type.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone

import org.koin.dsl.module

val ringtoneModule = module {
    factory<AbstractRingtonePresenter> {
        RingtonePresenterImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
