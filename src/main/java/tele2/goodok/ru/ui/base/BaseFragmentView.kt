/*
 * Fragment view commands: the network screen toggles fire once, while only the latest progress
 * show or hide is kept for replay.
 */
package tele2.goodok.ru.ui.base

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

interface BaseFragmentView : BaseView {

    @OneExecution
    fun showNoNetworkScreen()

    @OneExecution
    fun hideNoNetworkScreen()

    @AddToEndSingle
    fun showProgress()

    @AddToEndSingle
    fun hideProgress()
}
