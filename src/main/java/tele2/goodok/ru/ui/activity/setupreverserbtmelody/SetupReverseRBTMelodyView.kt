/*
 * Declares the callbacks that the presenter of this screen can invoke, on top of BaseActivityView.
 */
package tele2.goodok.ru.ui.activity.setupreverserbtmelody

import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseActivityView

interface SetupReverseRBTMelodyView : BaseActivityView {

    @Skip
    fun showErrorDialog()

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showMessageDialog()

    @Skip
    fun pictureOutput(url: String)

    @Skip
    fun pictureOutput2(url: String)

    @Skip
    fun onCheckPremiumResult(isPremium: Boolean)

    @Skip
    fun closeSuccess()
}
