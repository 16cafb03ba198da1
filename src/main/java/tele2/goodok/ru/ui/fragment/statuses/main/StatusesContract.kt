/*
 * Koin module that builds a fresh StatusesPresenterImpl on each request, resolving its eight
 * constructor dependencies through get().
 */
package tele2.goodok.ru.ui.fragment.statuses.main

import org.koin.dsl.module

val statusesModule = module {
	factory<AbstractStatusesPresenter> { StatusesPresenterImpl(get(), get(), get(), get(), get(), get(), get(), get()) }
}
