/*
 * Koin module that builds a new NightGudokInfoPresenterImpl each time an
 * AbstractNightGudokInfoPresenter is requested. It resolves the rule util, user profile, resources
 * and network dependencies from the container in constructor order.
 */
package tele2.goodok.ru.ui.fragment.nightgudokinfo

import org.koin.dsl.module

import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.NightGudokRuleUtil

val nightGudokInfoModule = module {
    factory<AbstractNightGudokInfoPresenter> {
        NightGudokInfoPresenterImpl(
            get<NightGudokRuleUtil>(),
            get<UserProfileRepository>(),
            get<ResourcesRepository>(),
            get<NetworkManager>()
        )
    }
}
