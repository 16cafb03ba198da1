/*
 * Declares the abstract base for the feedback presenter, binding it to FeedbackView and passing
 * both repositories to the shared activity presenter base.
 */
package tele2.goodok.ru.ui.activity.feedback

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractFeedbackPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<FeedbackView>(userProfileRepository, userContentRepository), FeedbackPresenter
