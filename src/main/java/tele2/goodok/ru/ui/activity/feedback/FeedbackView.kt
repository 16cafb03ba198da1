/*
 * Declares the feedback screen's view calls on top of the base activity view. Each annotation
 * picks the Moxy strategy the generated state uses: keep only the latest call, deliver once, or
 * drop the call when no view is attached.
 */
package tele2.goodok.ru.ui.activity.feedback

import android.net.Uri

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseActivityView

interface FeedbackView : BaseActivityView {
    @AddToEndSingle
    fun showEmailSuccess(success: Boolean)

    @AddToEndSingle
    fun showEmailValid(valid: Boolean)

    @AddToEndSingle
    fun showPhoneSuccess(success: Boolean)

    @AddToEndSingle
    fun showPhoneValid(valid: Boolean)

    @AddToEndSingle
    fun setupAuthorized(authorized: Boolean, phone: String?)

    /**
     * Delivered once, even if it had to wait for a view to attach.
     */
    @OneExecution
    fun onFeedbackSent()

    @Skip
    fun onFeedbackFailed()

    @Skip
    fun startSelectImages(alreadySelected: List<Uri>?)

    @Skip
    fun showAccessStorageDialog(firstTime: Boolean)

    @AddToEndSingle
    fun setupImages(images: List<Uri>?)

}
