/*
 * Registers a Koin factory that builds NightGudokPresenterImpl from six dependencies, resolved in
 * the constructor's positional order.
 */
package tele2.goodok.ru.ui.fragment.nightgudok

import org.koin.dsl.module

val nightGudokModule = module {

    // Context, NetworkManager, ResourcesRepository, UserProfileRepository, NightGudokRuleUtil, MelodyRuleUtil
    factory<AbstractNightGudokPresenter> { NightGudokPresenterImpl(
            get(), get(),
            get(), get(),
            get(), get()
    ) }
}
