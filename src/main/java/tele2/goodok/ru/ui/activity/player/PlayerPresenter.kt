/*
 * Declares the operations a player presenter must offer on top of BaseActivityPresenter; it holds
 * no logic, and this package's Koin module supplies the implementation through
 * AbstractPlayerPresenter.
 */
package tele2.goodok.ru.ui.activity.player

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface PlayerPresenter : BaseActivityPresenter {
    fun initData(melodies: List<MelodyMarketplace>?, currentMelodyPosition: Int, idPlayingMelody: Long)
    /**
     * Declared as var, so implementers must keep settable state behind it.
     */
    var currentMelodyPosition: Int
    fun loadRingtoneStatistic(mmpid: Long)
    fun onSuccessfullyAuthorized()
    fun ringtoneForPersonalSelected()
    fun ringtoneForAllSelected(ringtone: RingtoneLocalMelody)
    fun downloadRingtoneSelected()
    fun loadSingleMelody(singleMelodyId: Long, buy: Boolean)
    fun onContactForRingtoneSelected(contact: RuleContact)
    fun loadServiceState(melody: MelodyMarketplace, isReverse: Boolean)
    fun onPlayClicked()
    fun checkOrBuyMelody()
    fun checkOrBuyReverseMelody()
    fun onSetButtonClicked()
}
