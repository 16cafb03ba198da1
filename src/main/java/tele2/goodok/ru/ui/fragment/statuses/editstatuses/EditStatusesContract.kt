/*
 * Registers a Koin factory that creates a fresh EditStatusesPresenterImpl with four injected
 * dependencies on each request.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import org.koin.dsl.module

val editStatusesModule = module {
    factory<AbstractEditStatusesPresenter> { EditStatusesPresenterImpl(get(), get(), get(), get()) }
}
