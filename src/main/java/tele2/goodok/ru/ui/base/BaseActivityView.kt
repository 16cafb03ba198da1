/*
 * Commands an activity view takes from its presenter. No-network, error and logout events run once
 * and are not replayed. Only the latest progress show or hide is kept for a reattached view.
 */
package tele2.goodok.ru.ui.base

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import tele2.goodok.ru.ui.activity.AbstractActivity

interface BaseActivityView : BaseView {

    @OneExecution
    fun showNoNetworkScreen()

    @OneExecution
    fun openError(errorCode: Int)

    @OneExecution
    fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?)

    @AddToEndSingle
    fun showProgress()

    @AddToEndSingle
    fun hideProgress()
}
