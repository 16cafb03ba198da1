/*
 * Registers a Koin factory that builds a new GudokDayPresenterImpl each time
 * AbstractGudokDayPresenter is requested, taking the activate util and both repositories from the
 * same container.
 */
@file:JvmName("GudokDayContractKt")

package tele2.goodok.ru.ui.activity.gudokday

import org.koin.dsl.module

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.GudokActivateUtil

val gudokDayActivityModule = module {
    factory<AbstractGudokDayPresenter> {
        GudokDayPresenterImpl(
            get<GudokActivateUtil>(),
            get<UserProfileRepository>(),
            get<UserContentRepository>()
        )
    }
}
