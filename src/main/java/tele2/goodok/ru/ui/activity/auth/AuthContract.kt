/*
 * Koin module that supplies a new AuthPresenterImpl on each request, resolving its four
 * constructor arguments from the container.
 */
package tele2.goodok.ru.ui.activity.auth

import org.koin.dsl.module

val authModule = module {
    factory<AbstractAuthPresenter> { AuthPresenterImpl(get(), get(), get(), get()) }
}
