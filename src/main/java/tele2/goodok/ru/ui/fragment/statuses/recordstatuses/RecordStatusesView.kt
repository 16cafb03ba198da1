/*
 * Declares the commands a presenter sends to the record-statuses screen. Skip commands reach only
 * a view attached at call time and are otherwise dropped. OneExecution commands are queued while
 * no view is attached and replayed once when one attaches.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseFragmentView

interface RecordStatusesView : BaseFragmentView {

    @Skip
    fun showAccessMicDialog(firstTime: Boolean)

    @OneExecution
    fun switchUiState(state: Int)

    @OneExecution
    fun setupDuration(duration: Int)

    @OneExecution
    fun setIsRecording(isRecording: Boolean)

    @OneExecution
    fun setupRecordProgress(progress: Int)

    @OneExecution
    fun setIsPlaying(isPlaying: Boolean)

    @OneExecution
    fun setupPlayingProgress(progress: Int, duration: Int)

    @Skip
    fun close()

    @Skip
    fun showErrorDialog(message: String)

    @Skip
    fun showConfirmCancelRecordDialog()

}
