/*
 * Passes each melody with its loaded image URL on to the view's loud-hits callback.
 */
package tele2.goodok.ru.ui.fragment.main

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

class LoudHitsImageUrlLoadedHandler(private val view: MainView) : (MelodyMarketplaceWithImage) -> Unit {
    override fun invoke(it: MelodyMarketplaceWithImage) {
        view.onLoudHitsImageUrlLoaded(it)
    }
}
