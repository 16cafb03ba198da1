/*
 * Gives the upload presenter its view type, UploadUgcView, by joining the shared activity
 * presenter base with the UploadUgcPresenter interface, and passes both repositories up to the
 * base.
 */
package tele2.goodok.ru.ui.activity.uploadugc

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractUploadUgcPresenter(userProfileRepository: UserProfileRepository,
                                          userContentRepository: UserContentRepository)
    : BaseActivityPresenterBase<UploadUgcView>(userProfileRepository, userContentRepository), UploadUgcPresenter
