/*
 * Declares the calls a presenter makes on this setup screen. Each Moxy strategy annotation decides
 * what happens to a call made while no view is attached: @Skip drops it, and @OneExecution queues
 * it and delivers it once.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.melody.Melody
import tele2.goodok.ru.ui.base.BaseActivityView

interface SetupGudokPlusView: BaseActivityView {
    @Skip
    fun checkMelodyPremium(melody:Melody, isPremium:Boolean)


    @Skip
    fun setResultGudok(result: Int)


    @Skip
    fun loudHitsLoaded(list: List<MelodyMarketplace>)

    @Skip
    fun responseSuccess()



    @Skip
    fun close()

    @OneExecution
    fun onMelodyPictureLoaded(url: String)

    @OneExecution
    fun onLoudHitImageLoaded(position: Int, url: String)





    @Skip
    fun showAccessDeniedDialog()


}
