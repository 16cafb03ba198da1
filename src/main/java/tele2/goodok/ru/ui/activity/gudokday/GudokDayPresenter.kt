/*
 * Declares the actions this screen's presenter accepts: an optional Category to start from, a
 * region check, activation clicks and confirmations, and melody setup.
 */
package tele2.goodok.ru.ui.activity.gudokday

import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface GudokDayPresenter : BaseActivityPresenter {

    fun initializeValues(category: Category?)

    fun checkRegion()

    fun onActivateClicked()

    fun onSetupActivateGudokConfirmed()

    fun onSetupActivateReverseConfirmed()

    fun setupMelodyForFriend()

    fun setupMelodyForSelf()

}
