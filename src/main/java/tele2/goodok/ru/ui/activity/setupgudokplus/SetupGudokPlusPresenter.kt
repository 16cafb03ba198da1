/*
 * Declares what the SetupGudokPlus screen can ask of its presenter, on top of the base activity
 * presenter calls.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface SetupGudokPlusPresenter : BaseActivityPresenter {

    fun checkPremium()

    fun loadMelody()

    fun initializeValues(melodyMarketplace: MelodyMarketplace?)

    fun buyAndActivatePlaylist(isReverse: Boolean, currentId: Int, list: List<MelodyMarketplace>)

}
