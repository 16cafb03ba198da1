package tele2.goodok.ru.ui.activity.gallery

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

/**
 * Полноэкранный режим изображений
 */
abstract class AbstractGalleryPresenter(
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository
)
    : BaseActivityPresenterBase<GalleryView>(userProfileRepository, userContentRepository)
        , GalleryPresenter
