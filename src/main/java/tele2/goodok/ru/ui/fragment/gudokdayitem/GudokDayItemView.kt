/*
 * Declares the playback and item-update calls that can be made on this screen's view. The Moxy
 * annotations choose how each call is buffered while no view is attached.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.ui.base.BaseFragmentView

interface GudokDayItemView : BaseFragmentView {

    @OneExecution
    fun onImageUrlLoaded(imageUrl: String)

    @OneExecution
    fun onStartPlaying(melody: MelodyRbt)

    @OneExecution
    fun onProgressChanged(progress: Int, duration: Int)

    @OneExecution
    fun onStopPlaying()

    @OneExecution
    fun onPausePlaying()

    @OneExecution
    fun onResumePlaying()

    @OneExecution
    fun updateItem(melody: MelodyRbt)

    /**
     * Skip means the call is not stored, so a snackbar requested while no view is attached is
     * lost.
     */
    @Skip
    fun showSnackbar()
}
