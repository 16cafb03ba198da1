/*
 * Koin factory: each request for the abstract tutorial presenter builds a new implementation,
 * pulling the three repositories from the graph.
 */
package tele2.goodok.ru.ui.activity.statusestutorial

import org.koin.dsl.module

val statusesTutorialModule = module {

    factory<AbstractStatusesTutorialPresenter> {
        StatusesTutorialPresenterImpl(
            localSettingsRepository = get(),
            userContentRepository = get(),
            userProfileRepository = get()
        )
    }
}
