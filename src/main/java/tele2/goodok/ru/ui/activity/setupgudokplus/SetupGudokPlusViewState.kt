/*
 * Implements every SetupGudokPlusView call as a Moxy view command, so a presenter can call the
 * view whether or not an activity is attached. Each override wraps its arguments in an inner
 * ViewCommand and lets the command's strategy update the saved queue in viewCommands. It then
 * calls each attached view directly and reports completion through afterApply. The strategy class
 * given to each command decides what happens across detach and reattach: skip commands are
 * dropped, one-execution commands wait for the next view and then leave the queue, and
 * add-to-end-single commands stay queued for replay.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.melody.Melody
import tele2.goodok.ru.ui.activity.AbstractActivity

// Moxy finds the view state by the "$$State" suffix of the view name.
class `SetupGudokPlusView$$State`: MvpViewState<SetupGudokPlusView>(), SetupGudokPlusView {
    /**
     * beforeApply runs before the attached-view check, so a queuing strategy can record the
     * command even when no view is attached. With SkipStrategy nothing is saved here, so a result
     * sent while detached is lost.
     */
    override fun setResultGudok(result: Int) {

        val command = SetResultGudokCommand(result)
        viewCommands.beforeApply(command)

        // Returning here also skips afterApply, so a one-execution command stays queued until a
        // view attaches and replays it.
        if (hasNotView()) {
            return
        }
        // views holds every attached view, so with two attached views each one receives the call
        // once.
        for (view in views) {
            view.setResultGudok(result)
        }

        // afterApply lets the strategy drop the command once it has reached the views;
        // one-execution commands depend on this to run only once.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the argument so the view state can call apply on a view later; the name string and
     * strategy class are what Moxy's queue works with.
     */
    inner class SetResultGudokCommand(
        val result: Int
    ) : ViewCommand<SetupGudokPlusView>("setResultGudok", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.setResultGudok(result)
        }
    }

    /**
     * Skipped like close and responseSuccess, so the dialog appears only on views attached at the
     * moment of the call.
     */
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

    inner class ShowAccessDeniedDialogCommand : ViewCommand<SetupGudokPlusView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    override fun close() {

        val command = CloseCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.close()
        }

        viewCommands.afterApply(command)
    }

    inner class CloseCommand : ViewCommand<SetupGudokPlusView>("close", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.close()
        }
    }

    /**
     * The command holds the same list object it was given; since it is skipped, it is not kept for
     * views that attach later.
     */
    override fun loudHitsLoaded(list: List<MelodyMarketplace>) {

        val command = LoudHitsLoadedCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.loudHitsLoaded(list)
        }

        viewCommands.afterApply(command)
    }

    inner class LoudHitsLoadedCommand(
        val list: List<MelodyMarketplace>
    ) : ViewCommand<SetupGudokPlusView>("loudHitsLoaded", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.loudHitsLoaded(list)
        }
    }

    override fun responseSuccess() {

        val command = ResponseSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.responseSuccess()
        }

        viewCommands.afterApply(command)
    }

    inner class ResponseSuccessCommand : ViewCommand<SetupGudokPlusView>("responseSuccess", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.responseSuccess()
        }
    }

    /**
     * A view that attaches after this call never receives the premium state, because SkipStrategy
     * keeps nothing to replay.
     */
    override fun checkMelodyPremium(melody: Melody, isPremium: Boolean) {

        val command = CheckMelodyPremiumCommand(melody, isPremium)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.checkMelodyPremium(melody, isPremium)
        }

        viewCommands.afterApply(command)
    }

    inner class CheckMelodyPremiumCommand(
        val melody: Melody,
        val isPremium: Boolean
    ) : ViewCommand<SetupGudokPlusView>("checkMelodyPremium", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.checkMelodyPremium(melody, isPremium)
        }
    }

    /**
     * If no view is attached, the URL waits in the queue, reaches the next view to attach, and is
     * then dropped.
     */
    override fun onMelodyPictureLoaded(url: String) {

        val command = OnMelodyPictureLoadedCommand(url)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onMelodyPictureLoaded(url)
        }

        viewCommands.afterApply(command)
    }

    inner class OnMelodyPictureLoadedCommand(
        val url: String
    ) : ViewCommand<SetupGudokPlusView>("onMelodyPictureLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.onMelodyPictureLoaded(url)
        }
    }

    /**
     * Each call queues its own command. Images loaded for positions 0, 1 and 2 while detached
     * therefore all reach the next attached view, in that order.
     */
    override fun onLoudHitImageLoaded(position: Int, url: String) {

        val command = OnLoudHitImageLoadedCommand(position, url)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onLoudHitImageLoaded(position, url)
        }

        viewCommands.afterApply(command)
    }

    inner class OnLoudHitImageLoadedCommand(
        val position: Int,
        val url: String
    ) : ViewCommand<SetupGudokPlusView>("onLoudHitImageLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.onLoudHitImageLoaded(position, url)
        }
    }

    /**
     * With AddToEndSingleStrategy, a new showProgress replaces any earlier showProgress in the
     * queue and stays there, so a reattached view replays it.
     */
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

    inner class ShowProgressCommand : ViewCommand<SetupGudokPlusView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.showProgress()
        }
    }

    /**
     * Uses the same per-class replacement as showProgress. After show, hide, show, the queue holds
     * hide then show, so a reattached view ends with progress visible.
     */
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

    inner class HideProgressCommand : ViewCommand<SetupGudokPlusView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.hideProgress()
        }
    }

    /**
     * Queued once, so the no-network screen still opens on a view that attaches after the call;
     * showNetworkAlert, by contrast, is skipped.
     */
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

    inner class ShowNoNetworkScreenCommand : ViewCommand<SetupGudokPlusView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.showNoNetworkScreen()
        }
    }

    /**
     * The error code is queued until a view attaches and is then delivered once.
     */
    override fun openError(errorCode: Int) {

        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.openError(errorCode)
        }

        viewCommands.afterApply(command)
    }

    inner class OpenErrorCommand(
        val errorCode: Int
    ) : ViewCommand<SetupGudokPlusView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.openError(errorCode)
        }
    }

    /**
     * The listener may be null; the queued command holds it until a view attaches and passes it on
     * unchanged.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {

        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onLogoutSucceed(listener)
        }

        viewCommands.afterApply(command)
    }

    inner class OnLogoutSucceedCommand(
        val listener: AbstractActivity.AccessDeniedDialogListener?
    ) : ViewCommand<SetupGudokPlusView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Skipped, so an alert raised while no view is attached is never shown.
     */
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

    inner class ShowNetworkAlertCommand : ViewCommand<SetupGudokPlusView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: SetupGudokPlusView) {
            mvpView.showNetworkAlert()
        }
    }
}
