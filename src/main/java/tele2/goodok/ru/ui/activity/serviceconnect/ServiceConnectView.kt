/*
 * Declares the service-connect screen calls, with annotations choosing how Moxy replays each: the
 * five OneExecution calls run once, and the Skip dialog reaches only an attached view.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseActivityView

interface ServiceConnectView : BaseActivityView {

    @OneExecution
    fun onGudokActivated()

    @OneExecution
    fun onGudokDayActivated()

    @OneExecution
    fun setFinishState(isSuccess: Boolean, status: Status)

    @OneExecution
    fun simpleClose(isGudokActive: Boolean, isReverseActive: Boolean)

    @OneExecution
    fun closeWithError(errorCode: Int)

    @Skip
    fun showAccessDeniedDialog()

}
