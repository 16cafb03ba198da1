/*
 * Joins the shared activity presenter base, typed to PlayerView, with the PlayerPresenter
 * contract.
 */
package tele2.goodok.ru.ui.activity.player

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

/**
 * Only forwards both repositories to the base constructor and leaves every PlayerPresenter method
 * abstract.
 */
abstract class AbstractPlayerPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<PlayerView>(
    userProfileRepository,
    userContentRepository
),
    PlayerPresenter
