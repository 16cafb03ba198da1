/*
 * Base presenter that implements logout: it clears stored profile and content data through both
 * repositories, then forwards the caller's listener to the view's onLogoutSucceed.
 */
package tele2.goodok.ru.ui.activity

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.base.BaseActivityPresenter
import tele2.goodok.ru.ui.base.BaseActivityView
import tele2.goodok.ru.ui.base.BaseMvpPresenter

abstract class BaseActivityPresenterBase<T: BaseActivityView>(private val userProfileRepository: UserProfileRepository,
                                                              private val userContentRepository: UserContentRepository)
    : BaseMvpPresenter<T>(), BaseActivityPresenter {

    override fun logout(listener: AbstractActivity.AccessDeniedDialogListener?) {
        // andThen starts the content clear only after the profile clear completes; an error stops
        // the chain first.
        val logoutCompletable =
                userProfileRepository.clearUserData()
                        .andThen(userContentRepository.clearUserData())

        executeCompletable(logoutCompletable, { viewState.onLogoutSucceed(listener) })
    }
}
