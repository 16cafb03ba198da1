/*
 * Callback that hands a loaded URL, paired with the melody fixed at construction, to the
 * presenter's view state.
 */
package tele2.goodok.ru.ui.fragment.main

import tele2.goodok.ru.data.entity.MelodyMarketplace

internal
class MelodyUrlLoader(
    private val presenter: MainPresenterImpl,
    private val melody: MelodyMarketplace)
    : Function1<String, Unit> {

    override fun invoke(url: String) {
        presenter.viewState.onMelodyUrlLoaded(melody, url)
    }
}
