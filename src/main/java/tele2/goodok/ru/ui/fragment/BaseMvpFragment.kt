package tele2.goodok.ru.ui.fragment

import android.os.Bundle
import android.view.View
import tele2.goodok.ru.R
import tele2.goodok.ru.ui.activity.AbstractActivity
import tele2.goodok.ru.ui.activity.BaseMvpActivity
import tele2.goodok.ru.ui.base.BaseFragmentPresenter
import tele2.goodok.ru.ui.base.BaseFragmentView
import tele2.goodok.ru.ui.dialog.DialogErrorFragment

/**
 * Forwards the fragment lifecycle to the presenter. The no-network screen and the access-denied
 * dialog belong to the host BaseMvpActivity, whose retry comes back here through retry().
 */
abstract class BaseMvpFragment : AbstractFragment(), BaseFragmentView {

    abstract val presenter: BaseFragmentPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    open fun retry() {
        presenter.retry()
    }

    override fun showNoNetworkScreen() {
        (activity as? BaseMvpActivity)?.showNoNetworkScreen()
    }

    override fun hideNoNetworkScreen() {
        activity?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogErrorFragment>()
            ?.forEach { it.dismissAllowingStateLoss() }
    }

    override fun showNetworkAlert() {
        showErrorDialog(null as View?, getString(R.string.bad_internet_error))
    }

    open fun showAccessDeniedDialog(listener: AbstractActivity.AccessDeniedDialogListener?) {
        (activity as? BaseMvpActivity)?.showAccessDeniedDialog(listener)
    }

    /**
     * For Java calls passing a (String) null title; a plain null picks the View overload. The
     * message is shown like the View overload's, under [title] when it is a View.
     */
    open fun showErrorDialog(title: Any?, message: String) {
        showErrorDialog(title as? View, message)
    }

    open fun showMessageDialog(title: Any?, message: String) {
        showMessageDialog(title as? View, message)
    }
}
