/*
 * Keeps the upload screen's view calls so they reach every attached view and can be replayed on
 * views that attach later. Each interface method wraps its arguments in a command and passes it to
 * viewCommands.beforeApply, where the command's strategy decides whether it stays queued. The
 * method then forwards the call to all current views and calls afterApply. With no view attached
 * the method returns after beforeApply, so the queue stays as the strategy left it. The inner
 * command classes hold the arguments, a tag and the strategy class the queue reads.
 */
package tele2.goodok.ru.ui.activity.uploadugc

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * Implements UploadUgcView so a presenter can call it like a view; the real views live in the
 * inherited views set.
 */
class `UploadUgcView$$State`: MvpViewState<UploadUgcView>(), UploadUgcView {

    /**
     * Under AddToEndSingleStrategy a newer melody command replaces an older one of the same type,
     * so a view that attaches later gets only the last title and sound file.
     */
    override fun onMelodyLoaded(title: String, soundFile: SoundFile) {
        val command = OnMelodyLoadedCommand(title, soundFile)
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so the queued command is replayed when a view attaches
        // instead of being finished now.
        if (hasNotView()) return
        views.forEach { view -> view.onMelodyLoaded(title, soundFile) }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy lets afterApply remove the command once it is applied, so success
     * is shown once and not replayed.
     */
    override fun onUploadedSuccess() {
        val command = OnUploadedSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.onUploadedSuccess() }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy never queues the command, so the dialog is lost if no view is attached at call
     * time.
     */
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.showAccessDeniedDialog() }

        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.showErrorDialog(message) }

        viewCommands.afterApply(command)
    }

    override fun requestExternalStoragePermission() {
        val command = RequestExternalStoragePermissionCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.requestExternalStoragePermission() }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate command types, so each keeps its own latest entry and
     * the queue order decides the final state on replay.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.showProgress() }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.hideProgress() }

        viewCommands.afterApply(command)
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.showNoNetworkScreen() }

        viewCommands.afterApply(command)
    }

    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.openError(errorCode) }

        viewCommands.afterApply(command)
    }

    /**
     * The nullable listener is held inside the command until it is applied, and is passed to the
     * view as is, including null.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.onLogoutSucceed(listener) }

        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { view -> view.showNetworkAlert() }

        viewCommands.afterApply(command)
    }


    /**
     * The tag string and strategy class given to ViewCommand are what the queue uses to match and
     * drop commands.
     */
    inner class OnMelodyLoadedCommand(
        val title: String,
        val soundFile: SoundFile
    ) : ViewCommand<UploadUgcView>("onMelodyLoaded", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.onMelodyLoaded(title, soundFile)
        }
    }

    inner class OnUploadedSuccessCommand :
            ViewCommand<UploadUgcView>("onUploadedSuccess", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.onUploadedSuccess()
        }
    }

    inner class ShowAccessDeniedDialogCommand :
            ViewCommand<UploadUgcView>("showAccessDeniedDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowErrorDialogCommand(
        val message: String
    ) : ViewCommand<UploadUgcView>("showErrorDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.showErrorDialog(message)
        }
    }

    inner class RequestExternalStoragePermissionCommand :
            ViewCommand<UploadUgcView>("requestExternalStoragePermission", SkipStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.requestExternalStoragePermission()
        }
    }

    inner class ShowProgressCommand :
            ViewCommand<UploadUgcView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
            ViewCommand<UploadUgcView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
            ViewCommand<UploadUgcView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.showNoNetworkScreen()
        }
    }

    /**
     * Holds the error code so a view attached later still receives it, once, before the command is
     * removed.
     */
    inner class OpenErrorCommand(
        val errorCode: Int
    ) : ViewCommand<UploadUgcView>("openError", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.openError(errorCode)
        }
    }

    inner class OnLogoutSucceedCommand(
        val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<UploadUgcView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    inner class ShowNetworkAlertCommand :
            ViewCommand<UploadUgcView>("showNetworkAlert", SkipStrategy::class.java) {

        override fun apply(mvpView: UploadUgcView) {
            mvpView.showNetworkAlert()
        }
    }
}
