/*
 * Koin module that builds a new ContactListPresenterImpl, with three injected dependencies, on
 * each request.
 */
package tele2.goodok.ru.ui.activity.contactlist

import org.koin.dsl.module

val contactListModule = module {
    factory<AbstractContactListPresenter> { ContactListPresenterImpl(get(), get(), get()) }
}
