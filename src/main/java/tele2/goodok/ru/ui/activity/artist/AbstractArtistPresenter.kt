/*
 * Gives artist-screen presenters a common base that passes both repositories to
 * BaseActivityPresenterBase, typed to ArtistContract views, and adds the ArtistPresenter
 * interface.
 */
package tele2.goodok.ru.ui.activity.artist

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractArtistPresenter(userProfileRepository: UserProfileRepository,
                                       userContentRepository: UserContentRepository) : BaseActivityPresenterBase<ArtistContract>( userProfileRepository, userContentRepository), ArtistPresenter
