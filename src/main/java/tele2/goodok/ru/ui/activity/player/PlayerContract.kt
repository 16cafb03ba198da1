/*
 * Registers with Koin how to build the player presenter: each request for AbstractPlayerPresenter
 * constructs a new PlayerPresenterImpl, with all sixteen dependencies resolved from the container.
 */
package tele2.goodok.ru.ui.activity.player

import android.content.Context
import com.google.android.gms.analytics.Tracker
import org.koin.dsl.module
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.BuyMelodyUtil
import tele2.goodok.ru.ui.util.BuyReverseMelodyUtil
import tele2.goodok.ru.ui.util.FileDownloadUtil
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.RingtoneUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

val playerModule = module {
    // A factory, not a single, so every injection gets a fresh presenter; the binding type is
    // AbstractPlayerPresenter, so lookups by PlayerPresenter or PlayerPresenterImpl alone will not
    // match it.
    factory<AbstractPlayerPresenter> {
        // Arguments are positional, so their order must follow PlayerPresenterImpl's constructor;
        // a missing definition for any requested type makes get fail when the presenter is
        // created.
        PlayerPresenterImpl(
            get<Context>(),
            get<NetworkManager>(),
            get<ResourcesRepository>(),
            get<ContentRepository>(),
            get<ContentImageRepository>(),
            get<UserProfileRepository>(),
            get<LocalSettingsRepository>(),
            get<DeviceContentRepository>(),
            get<Tracker>(),
            get<GudokActivateUtil>(),
            get<UserServiceStateUtil>(),
            get<FileDownloadUtil>(),
            get<BuyMelodyUtil>(),
            get<RingtoneUtil>(),
            get<BuyReverseMelodyUtil>(),
            get<UserContentRepository>()
        )
    }
}
