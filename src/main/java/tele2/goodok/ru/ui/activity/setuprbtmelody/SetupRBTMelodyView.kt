/*
 * Declares the commands a presenter can send to the melody setup screen; each uses Skip, so it
 * reaches only a view attached at call time.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody

import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.ui.base.BaseActivityView

interface SetupRBTMelodyView: BaseActivityView {
    @Skip fun showAccessDeniedDialog()
    @Skip fun showErrorDialog()
    @Skip fun onCheckPremiumResult(isPremium:Boolean)
    @Skip fun pictureOutput(url: String)
    @Skip fun pictureOutput2(url: String)
    @Skip fun showMessageDialog()
    @Skip fun closeSuccess()

}
