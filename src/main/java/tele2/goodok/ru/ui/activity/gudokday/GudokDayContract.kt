/*
 * Lists the dialogs and navigation this screen can show on top of the base activity view. Every
 * method declared here carries @Skip, so a call made while no view is attached is dropped rather
 * than replayed when a view attaches later.
 */
package tele2.goodok.ru.ui.activity.gudokday

import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseActivityView

interface GudokDayContract : BaseActivityView {

    @Skip
    fun showErrorDialogNoHaveMoney()

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDialogTooManyMelody()

    @Skip
    fun showErrorDialogAlready()

    @Skip
    fun showMessageDialogGudokDay()

    @Skip
    fun showMessageDialogActivateError()

    @Skip
    fun showConfirmDialogSetupMelodyForSelf(msisdn: String)

    @Skip
    fun openAuthorization()

    @Skip
    fun showConfirmDialogSetupMelodyForFriend(id: Int, msisdn: String)

    @Skip
    fun showErrorDialogRegionNotSupported()

    @Skip
    fun showMessageDialogGudokConnect()

    @Skip
    fun openGudokPlusSheet()

}
