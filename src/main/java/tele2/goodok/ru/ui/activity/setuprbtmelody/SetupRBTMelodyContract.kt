/*
 * Registers the melody setup presenter with Koin.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody

import org.koin.dsl.module

import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.BuyMelodyUtil
import tele2.goodok.ru.ui.util.GudokActivateUtil

val setupRBTMelodyModule = module {
    // factory builds a new SetupRBTMelodyPresenterImpl on each request, bound only under
    // AbstractSetupRBTMelodyPresenter. Each get needs a definition elsewhere in the graph, or
    // resolution fails when the presenter is requested.
    factory<AbstractSetupRBTMelodyPresenter> { SetupRBTMelodyPresenterImpl(get<GudokActivateUtil>(),
            get<BuyMelodyUtil>(),
            get<ContentImageRepository>(),
            get<UserProfileRepository>(),
            get<UserContentRepository>()) }
}
