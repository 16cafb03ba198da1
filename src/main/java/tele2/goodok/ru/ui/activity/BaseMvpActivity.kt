/*
 * Base activity that ties an MVP presenter to the Android lifecycle and supplies shared screens:
 * an access-denied bottom sheet that can log the user out, a full-screen error dialog with a retry
 * hook, and a network alert. Logout runs from the OK button to presenter.logout, whose completion
 * comes back through onLogoutSucceed, which either calls the given listener or opens the auth
 * screen. Subclasses must provide presenter and may override retry and showAccessDeniedDialog.
 */
package tele2.goodok.ru.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.rey.material.app.BottomSheetDialog
import tele2.goodok.ru.R
import tele2.goodok.ru.ui.activity.auth.AuthActivity
import tele2.goodok.ru.ui.base.BaseActivityPresenter
import tele2.goodok.ru.ui.base.BaseActivityView
import tele2.goodok.ru.ui.dialog.DialogErrorFragment

abstract class BaseMvpActivity : AbstractActivity(), BaseActivityView {

    //region ===================================== Activity life =====================================

    override fun onResume() {
        // Each lifecycle callback runs the platform step first, then forwards the same event to
        // presenter.
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    //endregion

    override fun showNoNetworkScreen() {
        openErrorFragment(0)
    }

    //region ===================================== Access denied dialog =====================================

    open fun showAccessDeniedDialog(listener: AccessDeniedDialogListener?) {
        val dialog = BottomSheetDialog(this)

        val dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_access_denied, null)
        val titleTv = dialogView.findViewById<TextView>(R.id.title)
        val subtitleTv = dialogView.findViewById<TextView>(R.id.subtitle)
        val okBtn = dialogView.findViewById<TextView>(R.id.ok)
        val cancelBtn = dialogView.findViewById<TextView>(R.id.cancel_button)

        titleTv.setText(R.string.access_denied_error_title)
        subtitleTv.setText(R.string.access_denied_error_body)

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        okBtn.setText(R.string.access_denied_dialog_auth_button_text)
        okBtn.setOnClickListener {
            dialog.dismiss()
            // The sheet is dismissed before logout starts; the listener goes through the presenter
            // unchanged and returns in onLogoutSucceed.
            presenter.logout(listener)
        }

        dialog.setContentView(dialogView)
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()
    }

    override fun onLogoutSucceed(listener: AccessDeniedDialogListener?) {
        // With no listener, the user is sent to the auth screen instead.
        if (listener != null) {
            listener.okButtonClicked()
        } else {
            startActivity(AuthActivity.prepareAuthIntent(this, 0, false))
        }
    }

    //endregion

    //region ======================================== Error ===========================================

    fun openErrorFragment(errorType: Int) {
        val errorFragment = DialogErrorFragment.newInstance(errorType)
        errorFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogFragmentTheme)
        // Not cancelable, so back or outside taps do not close it; only the retry button closes
        // it, and that button calls retry() before dismissing.
        errorFragment.isCancelable = false
        errorFragment.setOnClickListener(object : DialogErrorFragment.Listener {
            override fun retryOnClick(dialogFragment: DialogFragment) {
                retry()
                dialogFragment.dismiss()
            }
        })
        errorFragment.show(supportFragmentManager, null)
    }

    /**
     * Empty by default, so the retry button only dismisses the dialog unless a subclass overrides
     * this.
     */
    open fun retry() { }

    //endregion

    override fun showNetworkAlert() {
        showErrorDialog(null, getString(R.string.bad_internet_error), false)
    }

    abstract val presenter: BaseActivityPresenter
}
