/*
 * Registers a Koin factory that builds SplashPresenterImpl from four dependencies resolved by
 * type.
 */
package tele2.goodok.ru.ui.activity.splash

import org.koin.dsl.module

val splashModule = module {
    factory<AbstractSplashPresenter> {
        SplashPresenterImpl(
            get(),
            get(),
            get(),
            get()
            )
    }
}
