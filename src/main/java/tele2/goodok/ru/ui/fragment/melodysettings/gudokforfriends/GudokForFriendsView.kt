/*
 * Declares the screen's view calls for player events, the melody list and dialogs, each annotated
 * with the Moxy strategy that decides whether a call is kept for a view that attaches later.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.ui.base.BaseFragmentView

interface GudokForFriendsView : BaseFragmentView {

    @OneExecution
    fun onPlayerPrepared(duration: Int, melody: RbtMelody)
    @OneExecution
    fun onPlayerStart()
    @OneExecution
    fun onPlayerPause()
    @OneExecution
    fun onPlayerStop()
    @OneExecution
    fun onPlayerError()
    @OneExecution
    fun onPlayerProgressChanged(progress: Int)

    @OneExecution
    fun setupMelodies(melodies: List<RbtMelody>?)
    @OneExecution
    fun deleteMarkedItem()
    @OneExecution
    fun restoreMarkedItem()
    @OneExecution
    fun updateListItem(melody: RbtMelody)

    /**
     * Skip means a call made while no view is attached is lost, and the call is never replayed
     * after recreation.
     */
    @Skip
    fun onStartDeleteMelody(position: Int, melody: RbtMelody)

    @Skip
    fun showMessageDialog(message: String)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDialog(message: String)
}
