/*
 * Lists the feedback screen events the view forwards to its presenter: sending, field edits, photo
 * permission handling, and image selection or removal.
 */
package tele2.goodok.ru.ui.activity.feedback

import android.net.Uri
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface FeedbackPresenter : BaseActivityPresenter {

    fun onSendFeedbackClicked(email: String, phoneInput: String, feedback: String)

    fun onEmailChanged(email: String)

    fun onPhoneChanged(phone: String)

    fun onAttachPhotoClicked()

    fun onPermissionGranted()

    fun onImagesSelected(newSelected: List<Uri>)

    fun onImageRemoved(uriToRemove: Uri)
}
