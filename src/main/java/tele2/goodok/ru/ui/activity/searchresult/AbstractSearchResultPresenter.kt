/*
 * Base class for the search result presenter: it joins the SearchResultPresenter contract to the
 * shared activity presenter, which takes both repositories and is typed to SearchResultView.
 */
package tele2.goodok.ru.ui.activity.searchresult

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractSearchResultPresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<SearchResultView>(userProfileRepository, userContentRepository), SearchResultPresenter
