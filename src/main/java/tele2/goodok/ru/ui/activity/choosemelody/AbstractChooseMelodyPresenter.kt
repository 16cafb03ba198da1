/*
 * Abstract base that binds the choose-melody presenter to ChooseMelodyView and the
 * ChooseMelodyPresenter contract, passing the profile and content repositories up to
 * BaseActivityPresenterBase.
 */
package tele2.goodok.ru.ui.activity.choosemelody

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractChooseMelodyPresenter
    constructor(userProfileRepository: UserProfileRepository,
                userContentRepository: UserContentRepository)
    : BaseActivityPresenterBase<ChooseMelodyView>(userProfileRepository, userContentRepository),
        ChooseMelodyPresenter
