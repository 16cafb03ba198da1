/*
 * Registers a Koin module that builds the upload screen's presenter, and fixes size and duration
 * bounds for a chosen file. The factory definition makes Koin build a new
 * UploadOldUgcPresenterImpl on every request, resolving all eleven constructor arguments from the
 * container by type, so each must be registered somewhere or resolution fails.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

import android.content.Context
import android.media.AudioManager
import org.koin.dsl.module
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.RbtUtil
import tele2.goodok.ru.ui.util.UploadUgcUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

val uploadOldUgcModule = module {
    factory<AbstractUploadOldUgcPresenter> {
        UploadOldUgcPresenterImpl(
            get<Context>(),
            get<NetworkManager>(),
            get<ResourcesRepository>(),
            get<DeviceContentRepository>(),
            get<UserProfileRepository>(),
            get<AudioManager>(),
            get<UploadUgcUtil>(),
            get<UserServiceStateUtil>(),
            get<GudokActivateUtil>(),
            get<RbtUtil>(),
            get<UserContentRepository>()
        )
    }
}

/**
 * Evaluates to 15360, that is 15 × 1024.
 */
const val FILE_MIN_SIZE = 15 * 1024 // 15 kb
/**
 * Evaluates to 10485760, that is 10 × 1024 × 1024.
 */
const val FILE_MAX_SIZE = 10 * 1024 * 1024 // 10 mb
const val FILE_MIN_DURATION = 10
const val FILE_MAX_DURATION = 40
