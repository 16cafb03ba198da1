/*
 * Presenter contract for the subscriber-melody fragment; initData accepts a melody list that may
 * be null.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface SubscriberMelodyPresenter : BaseFragmentPresenter {

    fun initData(melodies: List<MelodyMarketplace>?)
}
