/*
 * Lists what the reverse-melody screen asks of its presenter: take a marketplace melody, activate
 * it, check premium status and request images by melody id and type.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface SetupReverseRBTMelodyPresenter: BaseActivityPresenter {
    fun initializeValues(_melodyMarketplace: MelodyMarketplace)
    fun activateReverseMelody()
    fun checkPremium()
    fun requestImage(melodyId: Int, type: String, isFull: Boolean)
    fun requestImage2(melodyId: Int, type: String, isFull: Boolean)
}
