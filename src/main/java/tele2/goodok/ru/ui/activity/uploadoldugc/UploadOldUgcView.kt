/*
 * Commands the presenter sends to the upload screen, each annotation choosing a Moxy strategy:
 * OneExecution commands are delivered once and wait in the queue if no view is attached, while
 * Skip commands reach only a view attached at call time and are otherwise dropped.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.ui.base.BaseActivityView

interface UploadOldUgcView : BaseActivityView {
    @OneExecution
    fun onMelodyLoaded(title: String?, duration: Int, fileName: String?)

    @Skip
    fun requestExternalStoragePermission()

    @OneExecution
    fun openAuthorization()

    @OneExecution
    fun onUploadedSuccess()

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDialog(message: String?)

    @Skip
    fun showConfirmDialogActivateService(phone: String?)

    @OneExecution
    fun notifyToggleChanged(isPlaying: Boolean)

    @OneExecution
    fun setPlayingProgress(progress: Int, duration: Int)
}
