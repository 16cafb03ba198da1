/*
 * Callbacks the view side sends to the presenter: recording and player toggles, seeking by
 * seconds, saving under a title, back, permission and authorization results, and service
 * activation.
 */
package tele2.goodok.ru.ui.activity.recordugc

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface RecordUgcPresenter : BaseActivityPresenter {
    fun onToggleClicked()
    fun onPlayerToggleClicked()
    fun seekPlayerTo(seconds: Int)
    fun performSaveMelody(melodyTitle: String)
    fun backPressed()
    fun onPermissionGrantResult(granted: Boolean)
    fun onAuthSucceed(melodyTitle: String)
    fun onActivateGudokPlusAccepted()
}
