/*
 * Actions that the night gudok info screen reports to its presenter.
 */
package tele2.goodok.ru.ui.fragment.nightgudokinfo

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface NightGudokInfoPresenter : BaseFragmentPresenter {
    fun onActivateOptionClicked()
    fun onAuthorized()
}
