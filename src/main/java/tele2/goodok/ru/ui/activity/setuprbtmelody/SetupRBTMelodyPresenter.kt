/*
 * Lists the actions the melody setup screen asks of its presenter; AbstractSetupRBTMelodyPresenter
 * takes on this contract, and Koin supplies SetupRBTMelodyPresenterImpl for it.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface SetupRBTMelodyPresenter: BaseActivityPresenter {

    fun checkGudokStatusAndActivateGudok(melody: MelodyMarketplace)


    fun checkPremium()


    fun initializeValues(_melodyMarketplace: MelodyMarketplace?)


    fun requestImage(melodyId: Int, type: String, isFull: Boolean)
    fun requestImage2(melodyId: Int, type: String, isFull: Boolean)
}
