/*
 * Koin module that builds a new AddContactPresenterImpl on each request for
 * AbstractAddContactPresenter, taking the resources, content and profile repositories from the
 * container.
 */
@file:JvmName("AddContactContractKt")

package tele2.goodok.ru.ui.activity.addcontact

import org.koin.dsl.module
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

val addContactModule = module {
    factory<AbstractAddContactPresenter> {
        AddContactPresenterImpl(get<ResourcesRepository>(),
                get<UserContentRepository>(), get<UserProfileRepository>())
    }
}
