/*
 * Declares the commands the presenter sends the main screen, and the Moxy annotations choose how
 * each is replayed. OneExecution commands are kept until a view has received them once, so
 * navigation issued while detached still happens after reattach. Skip commands reach only the
 * views attached at call time.
 */
package tele2.goodok.ru.ui.activity.main

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.ui.base.BaseActivityView

interface MainView : BaseActivityView {

    @OneExecution
    fun onRegionLoaded(authorized: Boolean)
    @Skip
    fun openArtist(artist: Artist)
    @OneExecution
    fun openMain()
    @OneExecution
    fun openAuthorization()
    @Skip
    fun showTutorial(feedbackScreenNeeded: Boolean)
    @Skip
    fun showConfirmLogoutDialog(msisdn: String)
    @Skip
    fun onOpenMelodySettingsConfirmed()
    @Skip
    fun openFeedback()
    @Skip
    fun openGooglePlay()
    @Skip
    fun showAccessDeniedDialog()
    @Skip
    fun openLogin()
    @OneExecution
    fun openMelodySettings()
    @OneExecution
    fun handlePush(firstStart: Boolean, feedbackScreenNeeded: Boolean)
}
