/*
 * Actions the upload screen calls: set the source uri, continue once permission is granted, then
 * upload the chosen slice.
 */
package tele2.goodok.ru.ui.activity.uploadugc

import android.net.Uri

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface UploadUgcPresenter : BaseActivityPresenter {

    fun initializeData(uri: Uri)

    fun onPermissionGranted()

    fun performUploadFile(melodyTitle: String, start: Float, duration: Float)

}
