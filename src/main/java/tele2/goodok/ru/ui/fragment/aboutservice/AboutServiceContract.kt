/*
 * Registers a Koin factory that builds a new about-service presenter on each request.
 */
package tele2.goodok.ru.ui.fragment.aboutservice

import org.koin.dsl.module

val aboutServiceModule = module {

    factory<AbstractAboutServicePresenter> { AboutServicePresenterImpl(get(), get(), get(), get()) }
}
