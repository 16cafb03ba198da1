/*
 * Declares the Moxy view contract: BaseActivityView plus a melody list call whose latest value is
 * replayed to reattached views.
 */
package tele2.goodok.ru.ui.activity.topsympathy

import moxy.viewstate.strategy.alias.AddToEndSingle
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.base.BaseActivityView

interface TopSympathyView: BaseActivityView{

    @AddToEndSingle
    fun setupMelodies(melodies: List<MelodyMarketplaceWithImage>)

}
