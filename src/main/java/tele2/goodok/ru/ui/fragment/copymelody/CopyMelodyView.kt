/*
 * Declares what the copy-melody screen can be told to do; the Moxy annotations decide whether each
 * call is replayed once when a view attaches or dropped.
 */
package tele2.goodok.ru.ui.fragment.copymelody

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseFragmentView

interface CopyMelodyView : BaseFragmentView {

    @OneExecution
    fun openSubscriberMelodies(melodies: List<MelodyMarketplace>)

    @Skip
    fun showErrorDialog(message: String)

    @Skip
    fun showAccessDeniedDialog()
}
