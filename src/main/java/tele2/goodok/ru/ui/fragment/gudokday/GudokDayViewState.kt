/*
 * Records every GudokDayView call as a Moxy command and forwards it to each attached view, so a
 * presenter can call the view while none is attached. Each override builds a command, hands it to
 * viewCommands.beforeApply, returns early when no view is attached, and otherwise applies the call
 * directly and then calls afterApply. The strategy named in each command decides what is kept and
 * replayed when a view attaches later. The progress and network calls come in through
 * BaseFragmentView.
 */
package tele2.goodok.ru.ui.fragment.gudokday

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.CategoryWithImage

class `GudokDayView$$State` : MvpViewState<GudokDayView>(), GudokDayView {

    /**
     * Holds the category list so that a queued call can be replayed later with the same argument;
     * the string passed on is the command tag.
     */
    inner class SetupCategoriesCommand(
        val categories: List<CategoryWithImage>
    ) : ViewCommand<GudokDayView>("setupCategories", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.setupCategories(categories)
        }
    }

    inner class OnImageUrlLoadedCommand(
        val category: CategoryWithImage
    ) : ViewCommand<GudokDayView>("onImageUrlLoaded", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.onImageUrlLoaded(category)
        }
    }

    /**
     * SkipStrategy stores nothing, so this dialog is lost if no view is attached when it is
     * called.
     */
    inner class ShowAccessDeniedDialogCommand : ViewCommand<GudokDayView>("showAccessDeniedDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class OpenErrorCommand : ViewCommand<GudokDayView>("openError", SkipStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.openError()
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of this class. Show and hide are
     * separate classes, so both stay queued and replay in call order: calling show and then hide
     * while detached leaves progress hidden after the view attaches.
     */
    inner class ShowProgressCommand : ViewCommand<GudokDayView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<GudokDayView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.hideProgress()
        }
    }

    /**
     * Stays queued until it has run once and is then cleared, so a detached view sees it only on
     * its next attach.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<GudokDayView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<GudokDayView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    inner class ShowNetworkAlertCommand : ViewCommand<GudokDayView>("showNetworkAlert", SkipStrategy::class.java) {

        override fun apply(mvpView: GudokDayView) {
            mvpView.showNetworkAlert()
        }
    }

    override fun setupCategories(categories: List<CategoryWithImage>) {
        val command = SetupCategoriesCommand(categories)
        // Queues the command before the view check, so a call made while no view is attached is
        // still kept when its strategy allows.
        viewCommands.beforeApply(command)

        // With no view attached, afterApply is never reached, so a one-execution command stays
        // queued for replay.
        if (hasNotView())
            return

        views.forEach {
            it.setupCategories(categories)
        }
        // Lets the strategy drop the command once it has run; for the one-execution strategy this
        // prevents a second replay.
        viewCommands.afterApply(command)
    }

    override fun onImageUrlLoaded(category: CategoryWithImage) {
        val command = OnImageUrlLoadedCommand(category)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.onImageUrlLoaded(category)
        }
        viewCommands.afterApply(command)
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showAccessDeniedDialog()
        }
        viewCommands.afterApply(command)
    }

    override fun openError() {
        val command = OpenErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.openError()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.hideNoNetworkScreen()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Follows the same pattern as setupCategories; under SkipStrategy, a call made while detached
     * is simply dropped.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showNetworkAlert()
        }
        viewCommands.afterApply(command)
    }
}
