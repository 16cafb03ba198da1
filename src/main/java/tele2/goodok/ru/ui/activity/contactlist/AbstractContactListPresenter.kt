/*
 * Ties the contact list presenter contract to the shared activity presenter base and passes both
 * repositories up, so the Koin module can bind its implementation under this abstract type.
 */
package tele2.goodok.ru.ui.activity.contactlist

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractContactListPresenter(userProfileRepository: UserProfileRepository, userContentRepository: UserContentRepository)
    : BaseActivityPresenterBase<ContactListView>(userProfileRepository, userContentRepository), ContactListPresenter
