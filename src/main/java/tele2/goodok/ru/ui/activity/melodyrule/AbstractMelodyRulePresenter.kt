/*
 * Joins MelodyRulePresenter with BaseActivityPresenterBase typed on MelodyRuleView and hands both
 * repositories straight to the base. The Koin module binds MelodyRulePresenterImpl under this
 * abstract type.
 */
package tele2.goodok.ru.ui.activity.melodyrule

import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.BaseActivityPresenterBase

abstract class AbstractMelodyRulePresenter(
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : BaseActivityPresenterBase<MelodyRuleView>(userProfileRepository, userContentRepository),
    MelodyRulePresenter
