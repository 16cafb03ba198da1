/*
 * Lists the actions the main screen sends its presenter: login, logout and its confirmation,
 * region lookup, artist loading, rating and melody settings.
 */
package tele2.goodok.ru.ui.activity.main

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface MainPresenter : BaseActivityPresenter {
    fun onLoginClicked()
    fun onPerformOpenMelodySettings()
    fun onLogoutClicked()
    fun findRegion()
    fun onLogoutAccepted()
    fun loadArtist(artistId: String)
    fun onRatingSelected(rating: Int)
    fun performOpenMelodySettings()
}
