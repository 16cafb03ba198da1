/*
 * Declares the calls that drive the ringtone list screen: loading results, permission prompts,
 * marking and deleting items, and playback updates. Each method's annotation sets what happens to
 * a call made while no screen is attached. OneExecution calls wait and run once, while Skip calls
 * are dropped.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.ui.base.BaseFragmentView

interface RingtoneView : BaseFragmentView {

    @OneExecution
    fun onFileLoaded(melody: RingtoneLocalMelody)

    @OneExecution
    fun onRingtonesLoaded(ringtones: List<RingtoneLocalMelody>?)

    @OneExecution
    fun onRingtoneDeleted()

    @OneExecution
    fun showEmptyPermissionView(firstTime: Boolean)

    @OneExecution
    fun showRequestPermission(firstTime: Boolean)

    /**
     * Skip means a delete started while no screen is attached is never shown to a screen that
     * attaches later.
     */
    @Skip
    fun onStartDeleteMelody(position: Int, melody: RingtoneLocalMelody)

    @OneExecution
    fun restoreMarkedItem()

    @OneExecution
    fun deleteMarkedItem()

    @Skip
    fun openAuthorization()

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDialog(message: String)

    @OneExecution
    fun onPlayerPrepared(melody: RingtoneLocalMelody, duration: Int)

    @OneExecution
    fun onPlayerStart()

    @OneExecution
    fun onPlayerPause()

    @OneExecution
    fun onPlayerStop()

    @OneExecution
    fun updateListItem(melody: RingtoneLocalMelody)

    @OneExecution
    fun onPlayerProgressChanged(progress: Int)
}
