/*
 * Presenter contract for the top melodies screen, which takes its melody list through initData.
 */
package tele2.goodok.ru.ui.activity.topsympathy

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface TopSympathyPresenter : BaseActivityPresenter {

    fun initData(melodies: List<MelodyMarketplace>)

}
