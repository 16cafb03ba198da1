/*
 * Declares the commands this screen's view accepts. @OneExecution calls are held until a view
 * attaches and then delivered once. @Skip dialog calls are dropped if no view is attached.
 */
package tele2.goodok.ru.ui.fragment.aboutservice

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseFragmentView

interface AboutServiceView : BaseFragmentView {
    @OneExecution
    fun updateDailyFee(dailyFee: Float?, plusActive: Boolean)

    @OneExecution
    fun setupRegionSelector(show: Boolean)

    @OneExecution
    fun fillText(isGudokPlusActive: Boolean, regionTag: String?)

    @OneExecution
    fun onGudokStatusReceived(isGudokActive: Boolean)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDialog(message: String?)
}
