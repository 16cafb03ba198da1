/*
 * Drives the feedback screen by validating email and phone, choosing which number to send from the
 * authorization state, and submitting through the profile repository while progress is shown. It
 * keeps the attached image list, which the selection handler caps at five. The attach button goes
 * through a storage permission check, and a permission dialog is shown if access is missing. Each
 * resume pushes the authorized state to the view again. Repository results reach the view through
 * the base presenter's executeSingle and executeCompletable.
 */
package tele2.goodok.ru.ui.activity.feedback

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Patterns
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Completable
import moxy.InjectViewState
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class FeedbackPresenterImpl(
    private val context: Context,
    private val userProfileRepository: UserProfileRepository,
    private val localSettingsRepository: LocalSettingsRepository,
    userContentRepository: UserContentRepository
) : AbstractFeedbackPresenter(userProfileRepository, userContentRepository) {

    /**
     * Images chosen by the user, replaced in full on each selection. The view and the send call
     * receive this same list instance.
     */
    private val images = mutableListOf<Uri>()

    override fun onResume() {
        super.onResume()
        checkAuthorization()
    }

    private fun checkAuthorization() {
        executeSingle(userProfileRepository.getAuthorizedWithMsisdn()) { (authorized, msisdn) ->
            viewState.setupAuthorized(authorized, msisdn)
        }
    }

    /**
     * Validation runs on the raw inputs before the authorization state is fetched. As a result, an
     * authorized user's typed phone must still pass the 11-digit check even though their own
     * number is sent.
     */
    override fun onSendFeedbackClicked(email: String, phoneInput: String, feedback: String) {
        if (isFeedbackValid(email = email, phone = phoneInput)) {
            executeSingle(userProfileRepository.getAuthorizedWithMsisdn()) { (authorized, msisdn) ->
                // Authorized users send their own number, others the one they typed in
                val phone = if (authorized) msisdn else TextUtils.getDigitFromString(phoneInput)
                // A null number skips sending silently, with no progress or error shown.
                phone?.let { sendFeedback(email, phone, feedback, images) }
            }
        }
    }

    private fun isFeedbackValid(email: String, phone: String): Boolean {
        // Checks stop at the first failure, so an invalid email hides any phone error until the
        // email is fixed.
        return when {
            !isEmailValid(email) -> {
                viewState.showEmailValid(valid = false)
                false
            }
            !isPhoneValid(phone) -> {
                viewState.showPhoneValid(valid = false)
                false
            }
            else -> true
        }
    }

    private fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // A phone number is valid when it contains exactly 11 digits
    private fun isPhoneValid(phone: String): Boolean {
        // For example, "+7 (900) 123-45-67" keeps 79001234567, which is 11 digits and valid,
        // because formatting characters are dropped.
        return phone.filter(Char::isDigit).length == 11
    }

    private fun sendFeedback(email: String, phone: String, feedback: String, images: List<Uri>) {
        // Progress appears before the request starts, and both completion paths hide it again.
        viewState.showProgress()
        executeCompletable(
            block = getSendFeedbackCompletable(email, phone, feedback, images),
            onComplete = this::onFeedbackSent,
            onError = { onFeedbackFailed() }
        )
    }

    private fun getSendFeedbackCompletable(
        email: String,
        phone: String,
        feedback: String,
        images: List<Uri>
    ): Completable {
        return userProfileRepository.sendFeedback(email, phone, feedback, images)
    }

    private fun onFeedbackSent() {
        viewState.hideProgress()
        viewState.onFeedbackSent()
    }

    private fun onFeedbackFailed() {
        viewState.hideProgress()
        viewState.onFeedbackFailed()
    }

    override fun onEmailChanged(email: String) {
        // Only success is signalled while typing; an invalid entry changes nothing here, and
        // errors appear only on send.
        if (isEmailValid(email)) {
            viewState.showEmailSuccess(success = true)
        }
    }

    override fun onPhoneChanged(phone: String) {
        if (isPhoneValid(phone)) {
            viewState.showPhoneSuccess(success = true)
        }
    }

    override fun onAttachPhotoClicked() {
        // With read permission granted, the picker opens at once and receives the current list.
        // Otherwise the permission dialog is prepared.
        if (ContextCompat.checkSelfPermission(context, FeedbackActivity.READ_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            viewState.startSelectImages(images)
        } else {
            prepareDialog()
        }
    }

    private fun prepareDialog() {
        // The settings flag tells the dialog whether this is the first storage request, and false
        // is used if reading it fails.
        executeSingle(
            localSettingsRepository.isFirstRequestPermissionStorage(),
            {
                viewState.showAccessStorageDialog(it)
            },
            {
                viewState.showAccessStorageDialog(false)
            }
        )
    }

    override fun onPermissionGranted() {
        viewState.startSelectImages(images)
    }

    override fun onImagesSelected(newSelected: List<Uri>) {
        images.clear()
        // Only the first five URIs are kept, so seven selected become five, and the view is
        // refreshed with the trimmed list.
        images.addAll(newSelected.take(5))
        viewState.setupImages(images)
    }

    override fun onImageRemoved(uriToRemove: Uri) {
        // The view is not notified here; only the list sent with the feedback shrinks.
        images.remove(uriToRemove)
    }
}
