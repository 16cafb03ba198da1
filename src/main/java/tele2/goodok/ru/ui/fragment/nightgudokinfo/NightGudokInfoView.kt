/*
 * Declares the actions a presenter can trigger on the night gudok info screen; each annotation
 * picks the Moxy strategy that decides whether a call is replayed to a re-attached view.
 */
package tele2.goodok.ru.ui.fragment.nightgudokinfo

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseFragmentView

interface NightGudokInfoView : BaseFragmentView {
    @Skip
    fun openAuth()

    @AddToEndSingle
    fun setupButton(available: Boolean)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDialog(message: String)

    @Skip
    fun showMessageDialog(message: String)

    @Skip
    fun showNoInternet()
}
