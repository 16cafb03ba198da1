/*
 * Registers a Koin factory that builds a new SearchResultPresenterImpl on each request for
 * AbstractSearchResultPresenter, resolving its five constructor arguments by type.
 */
package tele2.goodok.ru.ui.activity.searchresult

import org.koin.dsl.module

val searchResultModule = module {
    factory<AbstractSearchResultPresenter> {
        SearchResultPresenterImpl(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

}
