/*
 * Combines the shared activity presenter base, typed to SetupGudokPlusView and given both
 * repositories, with the SetupGudokPlusPresenter contract; the Koin module binds its
 * implementation under this type.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractSetupGudokPlusPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<SetupGudokPlusView>(userProfileRepository, userContentRepository), SetupGudokPlusPresenter
