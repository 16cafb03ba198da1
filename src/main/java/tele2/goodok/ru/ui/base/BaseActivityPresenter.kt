/*
 * Activity presenter contract: the shared presenter calls plus a logout request.
 */
package tele2.goodok.ru.ui.base

import tele2.goodok.ru.ui.activity.AbstractActivity

interface BaseActivityPresenter : BasePresenter {
    fun logout(listener: AbstractActivity.AccessDeniedDialogListener?)
}
