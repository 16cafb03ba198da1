/*
 * Declares the screen's view calls. The strategy annotations decide replay: only the latest melody
 * list is kept, and each image update is delivered once.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.ui.base.BaseFragmentView

interface SubscriberMelodyView : BaseFragmentView {
    @AddToEndSingle
    fun setupMelodies(melodies: List<MelodyMarketplaceWithImage>)

    @OneExecution
    fun onImageLoaded(melody: MelodyMarketplaceWithImage)
}
