/*
 * Ties the statuses tutorial presenter contract to the shared activity presenter base typed to
 * StatusesTutorialView; Koin registers implementations under this abstract type.
 */
package tele2.goodok.ru.ui.activity.statusestutorial

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractStatusesTutorialPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository,
) : BaseActivityPresenterBase<StatusesTutorialView>(userProfileRepository, userContentRepository),
    StatusesTutorialPresenter
