package tele2.goodok.ru.ui.fragment.statuses.main

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip
import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.ui.base.BaseFragmentView

/**
 * OneExecution commands are queued until a view attaches and then run once. Skip commands reach
 * only a view attached at call time and are otherwise dropped. The last list is kept for a view
 * that attaches later, such as a recreated one.
 */
interface StatusesView : BaseFragmentView {

    @AddToEndSingle
    fun setupStatuses(statuses: List<Status>)

    @OneExecution
    fun openTutorial()

    @OneExecution
    fun openAuthForStatuses()

    @OneExecution
    fun openAuthorization()

    @OneExecution
    fun openConnectServiceDialog(phone: String)

    @OneExecution
    fun openCreateStatus()

    @OneExecution
    fun openEditStatus(status: Status)

    @Skip
    fun showPermissionDialog(permissions: Array<String>)

    @Skip
    fun showRetryDialog(status: Status)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun openError(code: Int)

    @Skip
    fun showErrorDialog(message: String)

}
