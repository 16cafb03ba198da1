/*
 * Actions the upload screen hands its presenter: loading a title and uri, permission and
 * trim-range events, playback toggling, and three upload steps that each take a title, start and
 * duration.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

import android.net.Uri
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface UploadOldUgcPresenter : BaseActivityPresenter {
    fun initializeData(title: String?, uri: Uri)
    fun onPermissionGranted()
    fun onRangeBarChanged(startPosition: Int, endPosition: Int)
    fun togglePlayer()
    fun activateGudokAndUpload(melodyTitle: String, start: Float, duration: Float)
    fun onActivateGudokAccepted(melodyTitle: String, start: Float, duration: Float)
    fun performUploadFile(melodyTitle: String, start: Float, duration: Float)
}
