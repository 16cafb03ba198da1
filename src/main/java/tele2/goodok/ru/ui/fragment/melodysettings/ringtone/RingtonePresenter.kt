/*
 * Declares the ringtone screen's presenter actions: playback, permission requests, statistics
 * loading, assigning a melody to a contact, file loading and deletion.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone

import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface RingtonePresenter : BaseFragmentPresenter {
    fun onMelodyClicked(melody: RingtoneLocalMelody)
    fun onRequestPermissionClicked()
    fun loadRingtoneStatistic(melodyId: Long)
    fun onNeedStopMusic()
    fun onContactSelected(contact: RuleContact, melody: RingtoneLocalMelody)
    fun togglePlayer(melody: RingtoneLocalMelody)
    /**
     * Receives the list position together with the melody being deleted.
     */
    fun onDeleteMelodyClicked(position: Int, ringtoneLocalMelody: RingtoneLocalMelody)
    fun onDeleteMelodyCanceled()
    fun loadFile(melody: RingtoneLocalMelody)
}
