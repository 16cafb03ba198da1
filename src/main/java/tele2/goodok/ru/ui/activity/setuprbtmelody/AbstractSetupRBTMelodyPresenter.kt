/*
 * Fixes BaseActivityPresenterBase's view type to SetupRBTMelodyView, joins it with the
 * SetupRBTMelodyPresenter contract, and passes both repositories up unchanged, adding no members.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractSetupRBTMelodyPresenter(userProfileRepository: UserProfileRepository,
                                               userContentRepository: UserContentRepository):
        BaseActivityPresenterBase<SetupRBTMelodyView>(userProfileRepository, userContentRepository),
        SetupRBTMelodyPresenter
