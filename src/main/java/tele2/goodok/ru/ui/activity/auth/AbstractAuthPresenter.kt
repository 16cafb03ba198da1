package tele2.goodok.ru.ui.activity.auth

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

/**
 * The type authModule binds: AuthPresenter on the base activity presenter, typed to AuthView.
 */
abstract class AbstractAuthPresenter(userProfileRepository: UserProfileRepository, userContentRepository: UserContentRepository)
    : BaseActivityPresenterBase<AuthView>(userProfileRepository, userContentRepository), AuthPresenter
