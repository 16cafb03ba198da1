/*
 * Koin module that provides the service-connect presenter.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

import org.koin.core.module.Module
import org.koin.dsl.module

val serviceConnectModule: Module = module {
    // factory builds a new presenter on every request, and each get() resolves one constructor
    // argument from Koin.
    factory<AbstractServiceConnectPresenter> {
        ServiceConnectPresenterImpl(
            get(), get(),
            get(), get()
        )
    }
}
