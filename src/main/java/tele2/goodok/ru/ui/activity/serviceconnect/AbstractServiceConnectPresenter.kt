/*
 * Abstract presenter for the service-connect screen: it ties the ServiceConnectPresenter contract
 * to the shared activity presenter base, typed to ServiceConnectView, and passes both repositories
 * on.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractServiceConnectPresenter(
    userProfileRepository: UserProfileRepository, userContentRepository: UserContentRepository
) :
    BaseActivityPresenterBase<ServiceConnectView>(
        userProfileRepository, userContentRepository
    ), ServiceConnectPresenter
