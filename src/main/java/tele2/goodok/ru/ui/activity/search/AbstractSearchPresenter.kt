/*
 * Joins the shared activity presenter base, typed to SearchView, with the SearchPresenter
 * contract, and passes both repositories straight to that base.
 */
package tele2.goodok.ru.ui.activity.search

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractSearchPresenter(
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<SearchView>(userProfileRepository, userContentRepository), SearchPresenter
