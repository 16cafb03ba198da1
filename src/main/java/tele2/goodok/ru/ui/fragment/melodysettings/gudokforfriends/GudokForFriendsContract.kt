/*
 * Registers a Koin factory that builds a new GudokForFriendsPresenterImpl on each request,
 * resolving all ten constructor arguments from the container.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends

import org.koin.dsl.module

val gudokForFriendsModule = module {
    factory<AbstractGudokForFriendsPresenter> {
        GudokForFriendsPresenterImpl(
            get(),
            get(),
            get(),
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
