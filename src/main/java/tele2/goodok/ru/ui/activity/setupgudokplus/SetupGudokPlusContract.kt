/*
 * Registers a Koin factory for the SetupGudokPlus presenter, so each injection gets a new
 * SetupGudokPlusPresenterImpl built with four repositories resolved from the container.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus

import org.koin.dsl.module

import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

val setupGudokPlusModule = module {
    // Bound to the abstract type, so callers must request AbstractSetupGudokPlusPresenter rather
    // than the implementation class.
    factory<AbstractSetupGudokPlusPresenter> {
        SetupGudokPlusPresenterImpl(
            get<UserProfileRepository>(),
            get<UserContentRepository>(),
            get<ContentRepository>(),
            get<ContentImageRepository>()
        )
    }
}
