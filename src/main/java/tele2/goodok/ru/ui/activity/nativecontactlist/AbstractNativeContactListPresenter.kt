/*
 * Joins NativeContactListPresenter with BaseActivityPresenterBase typed on NativeContactListView
 * and hands both repositories to the base. The Koin module binds NativeContactListPresenterImpl
 * under this type.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractNativeContactListPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<NativeContactListView>(userProfileRepository, userContentRepository),
    NativeContactListPresenter
