/*
 * Combines the shared activity presenter base, typed to the GudokDayContract view, with the
 * GudokDayPresenter actions, and hands both repositories to that base unchanged.
 */
package tele2.goodok.ru.ui.activity.gudokday

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractGudokDayPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<GudokDayContract>(userProfileRepository, userContentRepository),
    GudokDayPresenter
