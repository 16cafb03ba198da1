/*
 * Abstract base tying TopSympathyPresenter to BaseActivityPresenterBase with TopSympathyView as
 * its view type, which gives the Koin module a single type to bind.
 */
package tele2.goodok.ru.ui.activity.topsympathy

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractTopSympathyPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<TopSympathyView>(
    userProfileRepository,
    userContentRepository
),
    TopSympathyPresenter
