/*
 * Registers a Koin factory, so each injection of the abstract item presenter gets a new
 * implementation built from the two repositories.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem

import org.koin.dsl.module

import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository

val gudokDayItemModule = module {

    factory<AbstractGudokDayItemPresenter> {
        GudokDayItemPresenterImpl(
            get<ContentRepository>(),
            get<ContentImageRepository>()
        )
    }
}
