/*
 * Declares the main screen presenter's actions: search, loading a melody banner, and opening the
 * top-liked and main-banner melodies.
 */
package tele2.goodok.ru.ui.fragment.main

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface MainPresenter : BaseFragmentPresenter {

    fun onSearchClicked()

    fun loadMelodyBanner(melody: MelodyMarketplace)

    fun performOpenTopLiked()

    fun performOpenMainBannerMelodies()
}
