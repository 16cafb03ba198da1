/*
 * Koin module building a fresh drawer presenter per request from two resolved dependencies.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer

import org.koin.dsl.module

val navigationDrawerModule = module {
    factory<AbstractNavigationDrawerPresenter> {
        NavigationDrawerPresenterImpl(get(),get())
    }
}
