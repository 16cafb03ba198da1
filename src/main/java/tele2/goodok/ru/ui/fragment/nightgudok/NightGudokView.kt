/*
 * Declares the commands the night gudok screen's presenter can send to its view. Each annotation
 * picks the Moxy replay strategy: one-execution commands wait for an attached view and run once
 * there, and skip commands are dropped when no view is attached.
 */
package tele2.goodok.ru.ui.fragment.nightgudok

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.ui.base.BaseFragmentView

interface NightGudokView : BaseFragmentView {

    @OneExecution
    fun setupState(active: Boolean, rule: Rule?)

    @OneExecution
    fun notifyToggleChanged(isPlaying: Boolean)

    @OneExecution
    fun setPlayingProgress(progress: Int, duration: Int)

    @OneExecution
    fun showNoNetwork()

    @Skip
    fun openAuthorizationAndActivation()

    @Skip
    fun openActivateGudokDialog(phone: String)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showMessageDialog(message: String)

    @Skip
    fun showErrorDialog(message: String)
}
