/*
 * Declares the events the record-statuses view forwards: file setup, accept, back, toggle and
 * confirmed cancellation.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface RecordStatusesPresenter : BaseFragmentPresenter {
    fun initData(fileName: String?)

    fun onAcceptClicked()
    fun onBackPressed()
    fun onToggleClicked()
    fun onCancelRecordConfirmed()
}
