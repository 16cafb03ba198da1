/*
 * Abstract presenter type that joins the shared activity presenter base, typed to
 * UploadOldUgcView, with the UploadOldUgcPresenter contract, passing both repositories straight to
 * the base.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractUploadOldUgcPresenter(userProfileRepository: UserProfileRepository, userContentRepository: UserContentRepository) : BaseActivityPresenterBase<UploadOldUgcView>(userProfileRepository, userContentRepository), UploadOldUgcPresenter
