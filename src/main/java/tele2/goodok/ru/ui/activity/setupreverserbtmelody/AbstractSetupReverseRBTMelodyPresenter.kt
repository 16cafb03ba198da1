/*
 * Ties the reverse-melody presenter contract to the shared activity presenter base and passes both
 * repositories to it; Koin resolves this abstract type to SetupReverseRBTMelodyPresenterImpl.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractSetupReverseRBTMelodyPresenter(userProfileRepository: UserProfileRepository, userContentRepository: UserContentRepository):
    BaseActivityPresenterBase<SetupReverseRBTMelodyView>(userProfileRepository, userContentRepository), SetupReverseRBTMelodyPresenter
