/*
 * Declares the Koin module for the native contact list screen. Each request for
 * AbstractNativeContactListPresenter builds a new NativeContactListPresenterImpl from the app
 * Context, local settings, device content and the two user repositories resolved in the container.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist

import android.content.Context

import org.koin.dsl.module

import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

val nativeContactListModule = module {

    factory<AbstractNativeContactListPresenter> {
        NativeContactListPresenterImpl(
            get<Context>(),
            get<LocalSettingsRepository>(),
            get<DeviceContentRepository>(),
            get<UserProfileRepository>(),
            get<UserContentRepository>()
        )
    }
}
