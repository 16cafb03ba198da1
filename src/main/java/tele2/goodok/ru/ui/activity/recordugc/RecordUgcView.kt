/*
 * Declares the calls a presenter makes on the screen, each tagged with a Moxy strategy that
 * decides what is replayed when a view attaches. AddToEndSingle keeps only the latest call per
 * method, OneExecution delivers every call exactly once, and Skip delivers only to a view that is
 * already attached.
 */
package tele2.goodok.ru.ui.activity.recordugc

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.ui.base.BaseActivityView

interface RecordUgcView : BaseActivityView {

    @AddToEndSingle
    fun switchRecording(isRecording: Boolean)

    @AddToEndSingle
    fun setCancelState()

    @AddToEndSingle
    fun setRecordedState(melodyTitle: String, soundFile: SoundFile)

    @OneExecution
    fun recordProgress(seconds: Int)

    @AddToEndSingle
    fun switchPlayButton(isPlaying: Boolean)

    @OneExecution
    fun playerProgress(seconds: Int, durationInSeconds: Int)

    @OneExecution
    fun authorizeForUpload()

    @OneExecution
    fun onUploadSuccessful()

    @OneExecution
    fun close()

    @Skip
    fun showAccessMicDialog(firstTime: Boolean)

    @Skip
    fun showActivateServiceDialog(msisdn: String)

    @Skip
    fun showErrorDialog(message: String)

    @Skip
    fun showAccessDeniedDialog()
}
