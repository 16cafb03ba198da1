/*
 * Moxy view-state for NativeContactListView. Each view method becomes a command that is handed to
 * viewCommands, so that its strategy decides whether it is kept for replay; the call is then
 * forwarded to every attached view. All methods follow the same order: beforeApply, the
 * attached-view check, forwarding, then afterApply. The inner command classes hold the arguments
 * and replay a call on a view that attaches later.
 */
package tele2.goodok.ru.ui.activity.nativecontactlist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.ui.activity.AbstractActivity

class `NativeContactListView$$State`: MvpViewState<NativeContactListView>(), NativeContactListView {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // The command is queued before the view check, so a call made while no view is attached is
        // still recorded. Under AddToEndSingleStrategy, only the latest command of this kind is
        // kept.
        viewCommands.beforeApply(command)

        // With no view attached, the method stops here and skips afterApply; the queued command is
        // replayed once a view attaches.
        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showProgress() }

        // afterApply lets the strategy drop the command once it is delivered. Under AddToEndSingle
        // the command stays queued, so a re-attached view sees the last state.
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.hideProgress() }

        viewCommands.afterApply(command)
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showNoNetworkScreen() }

        viewCommands.afterApply(command)
    }

    override fun openError(errorCode: Int) {
        // errorCode is stored in the command so that the same value reaches a view that attaches
        // later.
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.openError(errorCode) }

        viewCommands.afterApply(command)
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.onLogoutSucceed(listener) }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy stores nothing, so an alert sent while no view is attached is lost.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showNetworkAlert() }

        viewCommands.afterApply(command)
    }

    override fun onContactsLoaded(mutableList: List<RuleContact>?) {
        // Example: contacts loaded while the activity is being recreated are queued and delivered
        // to the new view when it attaches. They are then removed under OneExecutionStateStrategy,
        // so a further re-attach does not repeat them.
        val command = OnContactsLoadedCommand(mutableList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.onContactsLoaded(mutableList) }

        viewCommands.afterApply(command)
    }

    override fun showAccessContactDialog(needOpenSettings: Boolean) {
        val command = ShowAccessContactDialogCommand(needOpenSettings)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showAccessContactDialog(needOpenSettings) }

        viewCommands.afterApply(command)
    }

    override fun readWritePermission() {
        val command = ReadWritePermissionCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.readWritePermission() }

        viewCommands.afterApply(command)
    }

    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showErrorDialog() }

        viewCommands.afterApply(command)
    }

    override fun close() {
        // Like the other Skip commands, close reaches only the views attached at call time.
        val command = CloseCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.close() }

        viewCommands.afterApply(command)
    }

    /**
     * The tag and strategy class go to ViewCommand; the strategy decides how this command sits in
     * the queue.
     */
    inner class ShowProgressCommand : ViewCommand<NativeContactListView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            // apply needs a non-null view; the !! throws NullPointerException on null.
            mvpView!!.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<NativeContactListView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.hideProgress()
        }
    }

    /**
     * OneExecutionStateStrategy delivers the command once, even when delivery waits for a later
     * view, and then drops it.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<NativeContactListView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(
            val errorCode: Int
    ) : ViewCommand<NativeContactListView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(
            val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<NativeContactListView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.onLogoutSucceed(listener)
        }
    }

    inner class ShowNetworkAlertCommand : ViewCommand<NativeContactListView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.showNetworkAlert()
        }
    }

    /**
     * A null list is kept and forwarded as null, as happens when a search runs before the first
     * load.
     */
    inner class OnContactsLoadedCommand(
        val mutableList: List<RuleContact>?
    ) : ViewCommand<NativeContactListView>("onContactsLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.onContactsLoaded(mutableList)
        }
    }

    /**
     * Under the Skip strategy the dialog request is never stored, so it shows only on views
     * attached when it is sent.
     */
    inner class ShowAccessContactDialogCommand(
        val needOpenSettings: Boolean
    ) : ViewCommand<NativeContactListView>("showAccessContactDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.showAccessContactDialog(needOpenSettings)
        }
    }

    inner class ReadWritePermissionCommand : ViewCommand<NativeContactListView>("readWritePermission", SkipStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.readWritePermission()
        }
    }

    inner class ShowErrorDialogCommand : ViewCommand<NativeContactListView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.showErrorDialog()
        }
    }

    inner class CloseCommand : ViewCommand<NativeContactListView>("close", SkipStrategy::class.java) {
        override fun apply(mvpView: NativeContactListView?) {
            mvpView!!.close()
        }
    }
}
