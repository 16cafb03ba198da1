/*
 * Base Moxy view whose network alert is dropped rather than stored for later replay.
 */
package tele2.goodok.ru.ui.base

import moxy.MvpView
import moxy.viewstate.strategy.alias.Skip

interface BaseView : MvpView {
    @Skip
    fun showNetworkAlert()
}
