/*
 * Relays each RadioView call from a presenter to every attached view, while a Moxy strategy
 * decides whether the call is remembered for views that attach later. Every override builds a
 * command holding the call's arguments and hands it to viewCommands.beforeApply. It stops there if
 * no view is attached; otherwise it calls the method directly on each view and then passes the
 * command to afterApply. RadioView's own methods use SkipStrategy, so they reach only views
 * attached at that moment. The progress and no-network methods inherited through BaseFragmentView
 * use AddToEndSingleStrategy or OneExecutionStateStrategy and can be delivered after a view
 * reattaches.
 */
package tele2.goodok.ru.ui.fragment.radio

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Acts as the RadioView the presenter talks to; the views list and the viewCommands queue come
 * from MvpViewState, which attaches and detaches the real fragments.
 */
class `RadioView$$State` : MvpViewState<RadioView>(), RadioView {

    /**
     * Each inner command class pairs a tag matching its method name with a strategy class; apply
     * repeats the call on one view when the queue replays it.
     */
    inner class OpenAuthorizationCommand : ViewCommand<RadioView>("openAuthorization", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.openAuthorization()
        }
    }

    override fun openAuthorization() {
        val command = OpenAuthorizationCommand()
        // beforeApply runs before the view check so the strategy sees the command even when
        // nothing is attached; under SkipStrategy the command is simply not kept.
        viewCommands.beforeApply(command)

        // With no attached view the method returns early, and afterApply is never reached for this
        // command.
        if (hasNotView()) {
            return
        }

        // Views are called directly rather than through command.apply, so apply runs only when the
        // queue replays a command.
        for (view in views) {
            view.openAuthorization()
        }

        // afterApply is the strategy's hook after delivery and is reached only once the attached
        // views have received the call.
        viewCommands.afterApply(command)
    }


    inner class ShowErrorDialogAlertCommonCommand : ViewCommand<RadioView>("showErrorDialogAlertCommon", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showErrorDialogAlertCommon()
        }
    }

    override fun showErrorDialogAlertCommon() {
        val command = ShowErrorDialogAlertCommonCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showErrorDialogAlertCommon()
        }

        viewCommands.afterApply(command)
    }

    /**
     * isServiceConnected is held on the command so apply can pass the same flag again.
     */
    inner class InitViewCommand(val isServiceConnected: Boolean) : ViewCommand<RadioView>("initView", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.initView(isServiceConnected)
        }
    }

    override fun initView(isServiceConnected : Boolean) {
        val command = InitViewCommand(isServiceConnected)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.initView(isServiceConnected)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAccessDeniedDialogCommand : ViewCommand<RadioView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessDeniedDialog()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowMessageDialogCommand : ViewCommand<RadioView>("showMessageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showMessageDialog()
        }
    }

    override fun showMessageDialog() {
        val command = ShowMessageDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessageDialog()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorDialogActivateErrorCommand : ViewCommand<RadioView>("showErrorDialogActivateError", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showErrorDialogActivateError()
        }
    }

    override fun showErrorDialogActivateError() {
        val command = ShowErrorDialogActivateErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showErrorDialogActivateError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * state is stored unchanged and forwarded as the toast argument.
     */
    inner class ShowToastCommand(val state: String) : ViewCommand<RadioView>("showToast", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showToast(state)
        }
    }

    override fun showToast(state: String) {
        val command = ShowToastCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showToast(state)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAccessDeniedDialogAndActivateRequestCodeCommand : ViewCommand<RadioView>("showAccessDeniedDialogAndActivateRequestCode", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showAccessDeniedDialogAndActivateRequestCode()
        }
    }

    override fun showAccessDeniedDialogAndActivateRequestCode() {
        val command = ShowAccessDeniedDialogAndActivateRequestCodeCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessDeniedDialogAndActivateRequestCode()
        }

        viewCommands.afterApply(command)
    }

    /**
     * msisdn is captured so apply passes the same number the presenter supplied.
     */
    inner class ShowConfirmActivateRadioOptionCommand(val msisdn: String) : ViewCommand<RadioView>("showConfirmActivateRadioOption", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showConfirmActivateRadioOption(msisdn)
        }
    }

    override fun showConfirmActivateRadioOption(msisdn: String) {
        val command = ShowConfirmActivateRadioOptionCommand(msisdn)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showConfirmActivateRadioOption(msisdn)
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps this command queued and drops any earlier copy of it, so a view
     * that attaches later is shown the progress state again.
     */
    inner class ShowProgressCommand : ViewCommand<RadioView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }


    /**
     * Queued under the same strategy as showProgress; because each replaced copy moves to the end,
     * whichever of show or hide was called last is replayed last and wins.
     */
    inner class HideProgressCommand : ViewCommand<RadioView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }


    /**
     * OneExecutionStateStrategy keeps the command until a view has run it once: with no view
     * attached it waits in the queue, and afterApply removes it after delivery.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<RadioView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showNoNetworkScreen()
        }
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses the same one-time delivery as showNoNetworkScreen, so a pending show and hide can both
     * replay to the next view in the order they were called.
     */
    inner class HideNoNetworkScreenCommand : ViewCommand<RadioView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.hideNoNetworkScreen()
        }
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike the no-network screen commands, the alert uses SkipStrategy and is lost if no view is
     * attached when it is raised.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<RadioView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: RadioView) {
            mvpView.showNetworkAlert()
        }
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }

}
