/*
 * Declares the calls a fragment makes on its presenter for RbtMelody items: switching a melody or
 * its reverse setting, deleting or cancelling a deletion, and controlling playback.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends

import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface GudokForFriendsPresenter : BaseFragmentPresenter {

    fun performSwitchRbtMelody(melody: RbtMelody)
    fun performSwitchReverseRbtMelody(melody: RbtMelody)

    fun performDeleteMelody(position: Int, melody: RbtMelody)

    fun togglePlayer(melody: RbtMelody)
    fun onNeedStopMusic()

    fun onSettingsSucceed()

    fun deleteMelody(melody: RbtMelody)
    fun onDeleteMelodyCanceled()
}
