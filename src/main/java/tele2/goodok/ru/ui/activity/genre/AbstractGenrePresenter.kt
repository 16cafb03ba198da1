/*
 * Gives the genre screen one abstract presenter type that joins the shared activity presenter
 * base, bound to GenreView, with the GenrePresenter contract.
 */
package tele2.goodok.ru.ui.activity.genre

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractGenrePresenter(
        userProfileRepository: UserProfileRepository,
        userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<GenreView>(userProfileRepository, userContentRepository), GenrePresenter
