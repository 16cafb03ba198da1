/*
 * Moxy view state for OwnGudokView. Each call wraps its arguments in a command object, gives it to
 * the command queue, forwards it to every attached view, then reports it as applied. The command's
 * strategy decides whether it is kept for replay to views that attach later, so a call made while
 * no view is attached is lost only if its strategy skips it. Every method keeps the same order:
 * beforeApply, the hasNotView early return, delivery, afterApply.
 */
package tele2.goodok.ru.ui.fragment.owngudok

import android.net.Uri
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `OwnGudokView$$State` : MvpViewState<OwnGudokView>(), OwnGudokView {

    override fun openUpload(fileUri: Uri) {
        val command = OpenUploadCommand(fileUri)
        // beforeApply runs before the hasNotView check, so the command is queued even when no view
        // is attached; with OneExecution it is then replayed once on attach.
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.openUpload(fileUri) }

        // afterApply lets the strategy drop the command once it is delivered; for OneExecution
        // this keeps a shown upload screen from opening again when a view reattaches.
        viewCommands.afterApply(command)
    }

    /**
     * Error dialogs use SkipStrategy, so a dialog raised while no view is attached is never shown.
     */
    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showErrorDialog(message) }

        viewCommands.afterApply(command)
    }

    override fun openRecord() {
        val command = OpenRecordCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.openRecord() }

        viewCommands.afterApply(command)
    }

    override fun openUpload() {
        // The no-argument openUpload gets its own class, OpenUpload1Command, so it does not clash
        // with OpenUploadCommand; both carry the tag "openUpload" but use different strategies.
        val command = OpenUpload1Command()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.openUpload() }

        viewCommands.afterApply(command)
    }

    override fun openAuthorization() {
        val command = OpenAuthorizationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.openAuthorization() }

        viewCommands.afterApply(command)
    }

    /**
     * Progress commands use AddToEndSingle, so repeated calls keep one queued instance of each
     * command class at the end of the queue.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    /**
     * The network-screen commands come from the BaseFragmentView side of the interface and are
     * replayed once, while showNetworkAlert is skipped when there is no view.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showNoNetworkScreen() }

        viewCommands.afterApply(command)
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.hideNoNetworkScreen() }

        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showNetworkAlert() }

        viewCommands.afterApply(command)
    }

    /**
     * Arguments are stored in fields so the command can re-apply the same call to a view that
     * attaches later; the first constructor argument is the command tag.
     */
    inner class OpenUploadCommand(@JvmField val fileUri: Uri) : ViewCommand<OwnGudokView>("openUpload", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.openUpload(fileUri)
        }
    }

    inner class ShowErrorDialogCommand(@JvmField val message: String) : ViewCommand<OwnGudokView>("showErrorDialog", SkipStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.showErrorDialog(message)
        }
    }

    inner class OpenRecordCommand : ViewCommand<OwnGudokView>("openRecord", SkipStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.openRecord()
        }
    }

    inner class OpenUpload1Command : ViewCommand<OwnGudokView>("openUpload", SkipStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.openUpload()
        }
    }

    inner class OpenAuthorizationCommand : ViewCommand<OwnGudokView>("openAuthorization", SkipStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.openAuthorization()
        }
    }

    inner class ShowProgressCommand : ViewCommand<OwnGudokView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<OwnGudokView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<OwnGudokView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<OwnGudokView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.hideNoNetworkScreen()
        }
    }

    inner class ShowNetworkAlertCommand : ViewCommand<OwnGudokView>("showNetworkAlert", SkipStrategy::class.java) {

        override fun apply(view: OwnGudokView) {
            view.showNetworkAlert()
        }
    }
}
