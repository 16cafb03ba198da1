/*
 * Declares the splash presenter type that Koin builds and SplashActivity uses, binding
 * BaseActivityPresenterBase to SplashView.
 */
package tele2.goodok.ru.ui.activity.splash

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractSplashPresenter(userProfileRepository: UserProfileRepository, userContentRepository: UserContentRepository)
    : BaseActivityPresenterBase<SplashView>(userProfileRepository, userContentRepository)
{
}
