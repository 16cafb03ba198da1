/*
 * Registers the presenter with Koin. A factory bound to AbstractRecordUgcPresenter builds a new
 * RecordUgcPresenterImpl on every request, taking its ten collaborators from other definitions by
 * type.
 */
package tele2.goodok.ru.ui.activity.recordugc

import android.content.Context
import android.media.AudioManager
import org.koin.dsl.module
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.UploadUgcUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

val recordUgcModule = module {
    factory<AbstractRecordUgcPresenter> {
        // Each get resolves only when the factory runs, so a missing definition shows up as a Koin
        // error when the presenter is requested, not when the module loads.
        RecordUgcPresenterImpl(
            get<Context>(),
            get<NetworkManager>(),
            get<ResourcesRepository>(),
            get<UserProfileRepository>(),
            get<LocalSettingsRepository>(),
            get<AudioManager>(),
            get<UploadUgcUtil>(),
            get<UserServiceStateUtil>(),
            get<GudokActivateUtil>(),
            get<UserContentRepository>()
        )
    }
}
