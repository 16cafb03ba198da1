/*
 * Koin module that builds a new network error presenter for each injection request.
 */
package tele2.goodok.ru.ui.fragment.networkerror

import org.koin.dsl.module

val networkErrorModule = module {
    factory<AbstractNetworkErrorPresenter> { NetworkErrorPresenterImpl(networkManager = get()) }
}
