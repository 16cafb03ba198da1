/*
 * Moxy view state for the drawer. Each call is wrapped in a command and queued according to its
 * strategy. It is then forwarded to every attached view and settled in the queue afterwards. With
 * no view attached, queued commands wait to be replayed when a view attaches, while commands the
 * strategy does not keep are lost.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

class `NavigationDrawerView$$State` : MvpViewState<NavigationDrawerView>(), NavigationDrawerView {
    override fun updateLoginBlock(isLogin: Boolean, phoneNumber: String?) {
        val command =
            UpdateLoginBlockCommand(
                isLogin, phoneNumber
            )
        // The strategy decides here whether and where the command enters the queue, before any
        // view sees it.
        viewCommands.beforeApply(command)
        // With no view attached, stop here. A queued one-execution command is not yet removed, so
        // it still fires once when a view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.updateLoginBlock(isLogin,phoneNumber)
        }

        // Lets the strategy settle the queue after delivery, for example by removing a
        // one-execution command so it is not replayed.
        viewCommands.afterApply(command)

    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    override fun hideNoNetworkScreen() {
        val command = HideNoNetworkScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideNoNetworkScreen()
        }

        viewCommands.afterApply(command)
    }

    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showNetworkAlert()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries the call's arguments so the queue can replay the update to a view attached later.
     */
    inner class UpdateLoginBlockCommand(val isLogin: Boolean, val phoneNumber: String?) :
        ViewCommand<NavigationDrawerView>("updateLoginBlock", OneExecutionStateStrategy::class.java) {
        override fun apply(view: NavigationDrawerView) {
            view.updateLoginBlock(isLogin, phoneNumber)
        }
    }

    /**
     * Add-to-end-single means a newer command of this kind replaces the older one in the queue and
     * stays there for replay.
     */
    inner class ShowProgressCommand : ViewCommand<NavigationDrawerView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NavigationDrawerView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<NavigationDrawerView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NavigationDrawerView) {
            view.hideProgress()
        }
    }

    /**
     * One-execution means the command is delivered once and then removed from the queue.
     */
    inner class ShowNoNetworkScreenCommand : ViewCommand<NavigationDrawerView>(
        "showNoNetworkScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: NavigationDrawerView) {
            view.showNoNetworkScreen()
        }
    }

    inner class HideNoNetworkScreenCommand : ViewCommand<NavigationDrawerView>(
        "hideNoNetworkScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: NavigationDrawerView) {
            view.hideNoNetworkScreen()
        }
    }

    /**
     * Skip means the alert reaches only the views attached now and is dropped when there are none.
     */
    inner class ShowNetworkAlertCommand : ViewCommand<NavigationDrawerView>(
        "showNetworkAlert",
        SkipStrategy::class.java
    ) {
        override fun apply(view: NavigationDrawerView) {
            view.showNetworkAlert()
        }
    }
}
