/*
 * Buffers and forwards view commands for NightGudokView so the presenter can call the view whether
 * or not a fragment is attached. Each override wraps its arguments in a ViewCommand, hands it to
 * the command queue, and then calls every attached view directly. The command's strategy decides
 * what the queue keeps: one-execution commands stay until a view receives them once, skip commands
 * are never kept, and add-to-end-single commands keep only the latest of their class. A view that
 * attaches later is replayed whatever the queue holds.
 */
package tele2.goodok.ru.ui.fragment.nightgudok

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.Rule

class `NightGudokView$$State` : MvpViewState<NightGudokView>(), NightGudokView {

    /**
     * Order matters in each override. beforeApply lets the strategy queue the command first, so
     * when no view is attached the early return leaves it queued for replay. afterApply runs only
     * after the views have been called, which lets a one-execution strategy drop the command.
     */
    override fun setupState(active: Boolean, rule: Rule?) {
        val command = SetupStateCommand(active, rule)
        viewCommands.beforeApply(command)

        // With no view attached, setupState waits in the queue, and a later attach applies it once
        // with the stored active flag and a rule that may be null.
        if (hasNotView()) return

        views.forEach { it.setupState(active, rule) }

        viewCommands.afterApply(command)
    }

    override fun notifyToggleChanged(isPlaying: Boolean) {
        val command = NotifyToggleChangedCommand(isPlaying)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.notifyToggleChanged(isPlaying) }

        viewCommands.afterApply(command)
    }

    /**
     * Each progress update is its own one-execution command, so calls made while detached all
     * queue and replay in order; for example, progress 10 and then 20 of duration 100 both reach a
     * newly attached view.
     */
    override fun setPlayingProgress(progress: Int, duration: Int) {
        val command = SetPlayingProgressCommand(progress, duration)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setPlayingProgress(progress, duration) }

        viewCommands.afterApply(command)
    }

    override fun showNoNetwork() {
        val command = ShowNoNetworkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNoNetwork() }

        viewCommands.afterApply(command)
    }

    //Skip
    override fun openAuthorizationAndActivation() {
        // SkipStrategy never queues this command, so with no view attached the request is lost
        // rather than replayed later.
        val command = OpenAuthorizationAndActivationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openAuthorizationAndActivation() }

        viewCommands.afterApply(command)
    }

    //Skip
    override fun openActivateGudokDialog(phone: String) {
        // The phone string reaches only the views attached at this moment and is not kept for a
        // later attach.
        val command = OpenActivateGudokDialogCommand(phone)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openActivateGudokDialog(phone) }

        viewCommands.afterApply(command)
    }

    //Skip
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAccessDeniedDialog() }

        viewCommands.afterApply(command)
    }

    //Skip
    override fun showMessageDialog(message: String) {
        // Message and error dialogs follow the skip rule. Two calls while attached call the view
        // twice, and neither call is applied to a view that attaches afterwards.
        val command = ShowMessageDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMessageDialog(message) }

        viewCommands.afterApply(command)
    }

    //Skip
    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showErrorDialog(message) }

        viewCommands.afterApply(command)
    }

    //Progress

    override fun showProgress() {
        // The progress and no-network screen methods come from BaseFragmentView, which
        // NightGudokView extends. showProgress and hideProgress use add-to-end-single, so the
        // queue holds at most one of each, with the later call last. For example, show, hide, show
        // while detached leaves hide followed by show, and replay ends with progress shown.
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
     * Showing and hiding the no-network screen are one-execution commands, so while detached both
     * queue and replay in call order, and the last call decides what stays on screen.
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

    /**
     * The network alert uses SkipStrategy, so it reaches only the views attached at call time.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNetworkAlert() }

        viewCommands.afterApply(command)
    }
        /**
         * Each inner command stores its arguments and a tag, and apply repeats the same view call
         * on replay. The strategy class given here is what decides queueing, so it must match the
         * annotation on NightGudokView.
         */
        inner class SetupStateCommand(val active: Boolean, val rule: Rule?) :
            ViewCommand<NightGudokView>("setupState", OneExecutionStateStrategy::class.java) {
            override fun apply(mvpView: NightGudokView) {
                mvpView.setupState(active, rule)
            }
        }

        inner class NotifyToggleChangedCommand(val isPlaying: Boolean) :
            ViewCommand<NightGudokView>("notifyToggleChanged", OneExecutionStateStrategy::class.java) {
            override fun apply(mvpView: NightGudokView) {
                mvpView.notifyToggleChanged(isPlaying)
            }
        }

    inner class SetPlayingProgressCommand(val progress: Int, val duration: Int) :
        ViewCommand<NightGudokView>("setPlayingProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.setPlayingProgress(progress, duration)
        }
    }

    inner class ShowNoNetworkCommand :
        ViewCommand<NightGudokView>("showNoNetwork", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.showNoNetwork()
        }
    }

    inner class OpenAuthorizationAndActivationCommand :
        ViewCommand<NightGudokView>("openAuthorizationAndActivation", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.openAuthorizationAndActivation()
        }
    }

    inner class OpenActivateGudokDialogCommand(val phone: String) :
        ViewCommand<NightGudokView>("openActivateGudokDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.openActivateGudokDialog(phone)
        }
    }

    inner class ShowAccessDeniedDialogCommand :
        ViewCommand<NightGudokView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowMessageDialogCommand(val message: String) :
        ViewCommand<NightGudokView>("showMessageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.showMessageDialog(message)
        }
    }

    inner class ShowErrorDialogCommand(val message: String) :
        ViewCommand<NightGudokView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.showErrorDialog(message)
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<NightGudokView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<NightGudokView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowNoNetworkScreenCommand :
        ViewCommand<NightGudokView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand :
        ViewCommand<NightGudokView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    inner class ShowNetworkAlertCommand :
        ViewCommand<NightGudokView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: NightGudokView) {
            mvpView.showNetworkAlert()
        }
    }
}
