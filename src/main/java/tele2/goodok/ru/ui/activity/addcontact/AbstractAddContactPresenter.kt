/*
 * Binds the add-contact presenter to the shared base, giving it logout handling and
 * AddContactContract as its view type, while AddContactPresenter declares its own actions.
 */
package tele2.goodok.ru.ui.activity.addcontact

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractAddContactPresenter(userProfileRepository: UserProfileRepository,
                                           userContentRepository: UserContentRepository)
    : BaseActivityPresenterBase<AddContactContract>(userProfileRepository, userContentRepository), AddContactPresenter
