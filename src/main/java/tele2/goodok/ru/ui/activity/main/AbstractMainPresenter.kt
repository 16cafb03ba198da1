/*
 * Binds the main screen's presenter contract to the shared activity presenter base, passing both
 * repositories straight to its constructor.
 */
package tele2.goodok.ru.ui.activity.main

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractMainPresenter(
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<MainView>(
        userProfileRepository, userContentRepository), MainPresenter
