/*
 * Abstract presenter base that ties the shared activity presenter base, typed to RecordUgcView and
 * given both repositories, to the RecordUgcPresenter contract; it declares no members of its own.
 */
package tele2.goodok.ru.ui.activity.recordugc

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractRecordUgcPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<RecordUgcView>(userProfileRepository, userContentRepository), RecordUgcPresenter
