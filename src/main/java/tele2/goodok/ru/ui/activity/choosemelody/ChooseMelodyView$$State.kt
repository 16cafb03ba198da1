/*
 * Records and forwards every ChooseMelodyView call for Moxy, so calls made while no view is
 * attached can be replayed later. Each method wraps its arguments in a command, hands it to
 * viewCommands.beforeApply, which stores or drops it by the command's strategy, and then, if views
 * are attached, calls the same method on each and passes the command to afterApply. The strategy
 * classes match the interface annotations: AddToEndSingleStrategy keeps only the newest command of
 * that kind, SkipStrategy keeps nothing, and OneExecutionStateStrategy keeps a command until it
 * has been applied once.
 */
package tele2.goodok.ru.ui.activity.choosemelody

import android.net.Uri
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.ui.activity.AbstractActivity

class `ChooseMelodyView$$State`  :
    MvpViewState<ChooseMelodyView>(),
    ChooseMelodyView {

    /**
     * beforeApply must run before the no-view check: otherwise the command would never be queued
     * and a view attaching later would not see the list.
     */
    override fun showMelodies(melodies: List<MelodyEntity>) {
        val command = ShowMelodiesCommand(melodies)
        viewCommands.beforeApply(command)

        // With no attached view the call stops here; only what beforeApply kept reaches a view on
        // attach.
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showMelodies(melodies)
        }

        // afterApply lets the strategy drop the command once applied, as OneExecutionStateStrategy
        // does; under AddToEndSingleStrategy it stays for replay.
        viewCommands.afterApply(command)
    }

    override fun showEmptyView() {
        val command = ShowEmptyViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showEmptyView()
        }

        viewCommands.afterApply(command)
    }

    override fun showEmptySearch() {
        val command = ShowEmptySearchCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showEmptySearch()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Under SkipStrategy this upload request reaches only views attached at call time; with none
     * attached it is lost.
     */
    override fun startUpload(title: String, uri: Uri) {
        val command = StartUploadCommand(title, uri)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.startUpload(title, uri)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Like startUpload, this dialog request is skipped rather than replayed for views attaching
     * later.
     */
    override fun showAccessStorageDialog(firstTime: Boolean) {
        val command = ShowAccessStorageDialogCommand(firstTime)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showAccessStorageDialog(firstTime)
        }

        viewCommands.afterApply(command)
    }

    /**
     * An error message sent while no view is attached is not stored, so it is never shown.
     */
    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showErrorDialog(message)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * This and the calls below are inherited from BaseActivityView rather than declared in
     * ChooseMelodyView itself.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Kept until an attached view has applied it, so an error code reported while detached opens
     * once on the next attach.
     */
    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.openError(errorCode)
        }

        viewCommands.afterApply(command)
    }

    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.onLogoutSucceed(listener)
        }

        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The tag string repeats the method name, and the class argument picks the strategy, matching
     * the annotation on that method in ChooseMelodyView.
     */
    inner class ShowMelodiesCommand(val melodies: List<MelodyEntity>) : ViewCommand<ChooseMelodyView>("showMelodies", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showMelodies(melodies)
        }
    }

    inner class ShowEmptyViewCommand : ViewCommand<ChooseMelodyView>("showEmptyView", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showEmptyView()
        }
    }

    inner class ShowEmptySearchCommand : ViewCommand<ChooseMelodyView>("showEmptySearch", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showEmptySearch()
        }
    }

    inner class StartUploadCommand(val title: String, val uri: Uri) : ViewCommand<ChooseMelodyView>("startUpload", SkipStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.startUpload(title, uri)
        }
    }

    inner class ShowAccessStorageDialogCommand(val firstTime: Boolean) : ViewCommand<ChooseMelodyView>("showAccessStorageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showAccessStorageDialog(firstTime)
        }
    }

    inner class ShowErrorDialogCommand(val message: String) : ViewCommand<ChooseMelodyView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showErrorDialog(message)
        }
    }

    inner class ShowProgressCommand : ViewCommand<ChooseMelodyView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ChooseMelodyView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.hideProgress()
        }
    }
    inner class ShowNoNetworkScreenCommand : ViewCommand<ChooseMelodyView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(val errorCode: Int) : ViewCommand<ChooseMelodyView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.openError(errorCode)
        }
    }

    /**
     * The listener may be null and is passed to the view unchanged.
     */
    inner class OnLogoutSucceedCommand(val listener: AbstractActivity.AccessDeniedDialogListener?) : ViewCommand<ChooseMelodyView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Unlike the other inherited calls, showNetworkAlert uses SkipStrategy, so it is not replayed
     * on attach.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<ChooseMelodyView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: ChooseMelodyView) {
            mvpView.showNetworkAlert()
        }
    }

}
