/*
 * Declares distinct search header ids and a Koin factory that builds a new SearchPresenterImpl for
 * each AbstractSearchPresenter request.
 */
package tele2.goodok.ru.ui.activity.search

import org.koin.dsl.module

const val ARTIST_HEADER_ID = 0x01
const val MELODY_HEADER_ID = 0x02
const val PREVIOUS_SEARCH_HEADER_ID = 0x03
const val POPULAR_HEADER_ID = 0x04

val searchModule = module {
    factory<AbstractSearchPresenter> { SearchPresenterImpl(get(), get(), get(), get(), get(), get()) }
}
