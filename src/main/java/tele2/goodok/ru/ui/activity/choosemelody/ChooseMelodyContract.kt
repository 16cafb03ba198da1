/*
 * Declares the Koin module that supplies the choose-melody presenter, resolving each of its six
 * dependencies from the Koin container.
 */
package tele2.goodok.ru.ui.activity.choosemelody

import android.content.Context
import org.koin.core.module.Module
import org.koin.dsl.module
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

val chooseMelodyModule: Module = module {
    // factory builds a new ChooseMelodyPresenterImpl on every request, typed as
    // AbstractChooseMelodyPresenter; each get fails at resolution time if its type has no binding
    // in the container.
    factory<AbstractChooseMelodyPresenter> {
        ChooseMelodyPresenterImpl(
                context = get<Context>(),
                resourcesRepository = get<ResourcesRepository>(),
                localSettingsRepository = get<LocalSettingsRepository>(),
                deviceContentRepository = get<DeviceContentRepository>(),
                userProfileRepository = get<UserProfileRepository>(),
                userContentRepository = get<UserContentRepository>())
    }
}
