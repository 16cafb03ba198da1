/*
 * Moxy view state for GalleryView. Each method wraps its arguments in a ViewCommand, lets the
 * command queue store it by its strategy, forwards the call to the attached views, and then lets
 * the queue finish the strategy. Stored commands are replayed through apply when a view attaches
 * later. A new method must keep the same order.
 */
package tele2.goodok.ru.ui.activity.gallery

import android.net.Uri
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * Состояние представления [GalleryPresenterImpl].
 */
class `GalleryView$$State` : MvpViewState<GalleryView>(), GalleryView {

    override fun setupImages(uris: List<Uri>) {

        val command = SetupImagesCommand(uris)

        // The command is queued before the no-view check, so the list still reaches the next view
        // that attaches. Any earlier setupImages command is replaced.
        viewCommands.beforeApply(command)

        // When no view is attached, the call ends here and afterApply is skipped, so the stored
        // command waits for replay.
        if (hasNotView()) return

        views.forEach { it.setupImages(uris) }

        // This runs after delivery so that strategies acting on executed commands see this one as
        // applied.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the list so apply can replay it. The setupImages tag is how AddToEndSingleStrategy
     * finds the earlier command to drop.
     */
    inner class SetupImagesCommand(
            val uris: List<Uri>
    ) : ViewCommand<GalleryView>(
            "setupImages",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.setupImages(uris)
        }
    }

    override fun showGalleryError() {

        val command = ShowGalleryErrorCommand()

        // SkipStrategy does not keep this command, so an error sent while no view is attached is
        // lost rather than shown later.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach(GalleryView::showGalleryError)

        viewCommands.afterApply(command)
    }

    inner class ShowGalleryErrorCommand : ViewCommand<GalleryView>(
            "showGalleryError"
            , SkipStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.showGalleryError()
        }
    }

    /**
     * showProgress and hideProgress use different tags, so both can stay queued. After show, hide,
     * show, the queue holds hide then show, and replay ends with the progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<GalleryView>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<GalleryView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.hideProgress()
        }
    }

    /**
     * OneExecutionStateStrategy keeps this command until a view receives it, and afterApply then
     * removes it, so the screen opens once rather than on every reattach.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNoNetworkScreen() }

        viewCommands.afterApply(command)
    }

    inner class ShowNoNetworkScreenCommand : ViewCommand<GalleryView>(
            "showNoNetworkScreen",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.showNoNetworkScreen()
        }
    }

    /**
     * The errorCode is stored in the command, so a view that attaches later gets the same code
     * once.
     */
    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openError(errorCode) }

        viewCommands.afterApply(command)
    }

    inner class OpenErrorCommand(
            val errorCode: Int
    ) : ViewCommand<GalleryView>(
            "openError",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.openError(errorCode)
        }
    }

    /**
     * The listener, possibly null, stays in the queued command until a view runs it, and is passed
     * on unchanged.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onLogoutSucceed(listener) }

        viewCommands.afterApply(command)
    }

    inner class OnLogoutSucceedCommand(
            val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<GalleryView>(
            "onLogoutSucceed",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Like showGalleryError, this uses SkipStrategy, so the alert reaches only the views attached
     * at the time of the call.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNetworkAlert() }

        viewCommands.afterApply(command)
    }

    inner class ShowNetworkAlertCommand : ViewCommand<GalleryView>(
            "showNetworkAlert"
            , SkipStrategy::class.java
    ) {
        override fun apply(mvpView: GalleryView) {
            mvpView.showNetworkAlert()
        }
    }

}
