/*
 * Declares the screen actions a radio presenter can ask of its fragment; every method is marked
 * @Skip, so a call reaches only the views attached at that moment.
 */
package tele2.goodok.ru.ui.fragment.radio

import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseFragmentView

interface RadioView : BaseFragmentView {
    @Skip
    fun initView(isServiceConnected : Boolean)
    @Skip
    fun openAuthorization()
    @Skip
    fun showToast(state:String)
    @Skip
    fun showErrorDialogActivateError()
    @Skip
    fun showErrorDialogAlertCommon()
    @Skip
    fun showAccessDeniedDialogAndActivateRequestCode()
    @Skip
    fun showAccessDeniedDialog()
    @Skip
    fun showConfirmActivateRadioOption(msisdn:String)
    @Skip
    fun showMessageDialog()
}
