/*
 * Koin binding that creates a new TopSympathyPresenterImpl each time, with its four dependencies
 * resolved by type.
 */
package tele2.goodok.ru.ui.activity.topsympathy

import org.koin.dsl.module

val topSympathyModule = module {
    factory<AbstractTopSympathyPresenter> {
        TopSympathyPresenterImpl(
            get(),
            get(),
            get(),
            get()
        )
    }
}
