/*
 * Declares the upload screen's extra view calls on top of BaseActivityView. Moxy annotations pick
 * how each call is queued: the latest melody is kept, success runs once, and dialogs and the
 * permission request are dropped when no view is attached.
 */
package tele2.goodok.ru.ui.activity.uploadugc

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.ui.base.BaseActivityView

interface UploadUgcView: BaseActivityView {

    @AddToEndSingle
    fun onMelodyLoaded(title: String, soundFile: SoundFile)

    @OneExecution
    fun onUploadedSuccess()

    @Skip
    fun showErrorDialog(message: String)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun requestExternalStoragePermission()
}
