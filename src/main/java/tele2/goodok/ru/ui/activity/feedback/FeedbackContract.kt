/*
 * Registers a Koin factory, so each request for AbstractFeedbackPresenter builds a new
 * FeedbackPresenterImpl from four injected dependencies.
 */
package tele2.goodok.ru.ui.activity.feedback

import org.koin.core.module.Module
import org.koin.dsl.module

val feedbackModule: Module = module {
    factory<AbstractFeedbackPresenter> {
        FeedbackPresenterImpl(
            context = get(),
            userProfileRepository = get(),
            localSettingsRepository = get(),
            userContentRepository = get()
        )
    }
}
