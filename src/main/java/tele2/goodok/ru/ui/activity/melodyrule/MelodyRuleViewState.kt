/*
 * Moxy view state for the melody rule screen. Each view method wraps its arguments in a command,
 * hands the command to the shared viewCommands queue, forwards the call to each attached view, and
 * then reports the command as applied. The strategy named in each command decides what the queue
 * keeps, and a view that attaches later is replayed the stored commands through their apply
 * methods. The views set and the viewCommands queue come from MvpViewState and are shared by all
 * methods. beforeApply must run before the attached-view check so that commands survive while no
 * view is present.
 */
package tele2.goodok.ru.ui.activity.melodyrule

import java.util.Date

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.enums.DayOfWeek
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.ui.activity.AbstractActivity

/**
 * Stands in for the view on the presenter side, for both this screen's own methods and the ones
 * inherited from BaseActivityView, such as the progress, error and network calls.
 */
class `MelodyRuleView$$State` : MvpViewState<MelodyRuleView>(), MelodyRuleView {

    /**
     * Only the latest fillView survives in the queue, and the nullable oldRule is stored as given,
     * so a null rule is replayed as null.
     */
    override fun fillView(melody: RbtMelody, isGudokActive: Boolean, isReverseActive: Boolean, oldRule: Rule?) {
        val command = FillViewCommand(melody, isGudokActive, isReverseActive, oldRule)
        // The command is registered first so that its strategy can store it even when the next
        // check returns early; moving this below the check would lose every call made while the
        // screen is detached.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so a one-execution command stays queued and runs once
        // when a view attaches, while a single-kept command waits for replay.
        if (hasNotView()) return

        // Calls the view directly rather than through command.apply, and every attached view
        // receives the same arguments.
        views.forEach { it.fillView(melody, isGudokActive, isReverseActive, oldRule) }
        // Runs only after delivery, which lets a one-execution strategy drop the command now that
        // it has run.
        viewCommands.afterApply(command)
    }

    /**
     * Single-kept strategy: repeated calls collapse to the last isActive value, which a reattached
     * view receives.
     */
    override fun setupReverseActive(isActive: Boolean) {
        val command = SetupReverseActiveCommand(isActive)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupReverseActive(isActive) }
        viewCommands.afterApply(command)
    }

    /**
     * This strategy does not collapse repeats, so three calls made while detached are queued
     * separately and produce three calls on attach.
     */
    override fun onRbtRftChanged() {
        val command = OnRbtRftChangedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onRbtRftChanged() }
        viewCommands.afterApply(command)
    }

    /**
     * Same one-execution flow: a save result reported while detached is shown once after
     * reattaching, and not again on later recreations.
     */
    override fun onRuleSuccessfullySaved() {
        val command = OnRuleSuccessfullySavedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onRuleSuccessfullySaved() }
        viewCommands.afterApply(command)
    }

    override fun onRuleSuccessfullyDeleted() {
        val command = OnRuleSuccessfullyDeletedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onRuleSuccessfullyDeleted() }
        viewCommands.afterApply(command)
    }

    /**
     * One-execution, so if no view is attached now, the deletion result is delivered once, to the
     * first view that attaches.
     */
    override fun onMelodySuccessfullyDeleted() {
        val command = OnMelodySuccessfullyDeletedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onMelodySuccessfullyDeleted() }
        viewCommands.afterApply(command)
    }

    override fun onGudokSuccessfullyActivated() {
        val command = OnGudokSuccessfullyActivatedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGudokSuccessfullyActivated() }
        viewCommands.afterApply(command)
    }

    override fun onReverseSuccessfullyActivated() {
        val command = OnReverseSuccessfullyActivatedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onReverseSuccessfullyActivated() }
        viewCommands.afterApply(command)
    }

    /**
     * If closeSimple is called while detached, the screen is asked to close as soon as a view
     * attaches, and only that once.
     */
    override fun closeSimple() {
        val command = CloseSimpleCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.closeSimple() }
        viewCommands.afterApply(command)
    }

    /**
     * One-execution: once delivered, the URL is no longer in the queue, so a view created
     * afterwards does not receive it from this state.
     */
    override fun onMelodyImageUrlLoaded(imageUrl: String) {
        val command = OnMelodyImageUrlLoadedCommand(imageUrl)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onMelodyImageUrlLoaded(imageUrl) }
        viewCommands.afterApply(command)
    }

    /**
     * Each switcher has its own command class, so this switcher and the reverse switcher keep
     * separate latest values; calling true then false leaves only false to replay.
     */
    override fun setRbtSwitcherState(isChecked: Boolean) {
        val command = SetRbtSwitcherStateCommand(isChecked)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setRbtSwitcherState(isChecked) }
        viewCommands.afterApply(command)
    }

    override fun setReverseRbtSwitcherState(isChecked: Boolean) {
        val command = SetReverseRbtSwitcherStateCommand(isChecked)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setReverseRbtSwitcherState(isChecked) }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the same Date reference it was given, so replay shows whatever that object
     * holds at replay time.
     */
    override fun setupStartPeriod(date: Date) {
        val command = SetupStartPeriodCommand(date)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupStartPeriod(date) }
        viewCommands.afterApply(command)
    }

    override fun setupEndPeriod(date: Date) {
        val command = SetupEndPeriodCommand(date)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupEndPeriod(date) }
        viewCommands.afterApply(command)
    }

    override fun setupStartTime(date: Date) {
        val command = SetupStartTimeCommand(date)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupStartTime(date) }
        viewCommands.afterApply(command)
    }

    override fun setupEndTime(date: Date) {
        val command = SetupEndTimeCommand(date)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupEndTime(date) }
        viewCommands.afterApply(command)
    }

    /**
     * The days set is also held by reference, and an empty set is stored and replayed like any
     * other.
     */
    override fun setupDays(days: Set<DayOfWeek>) {
        val command = SetupDaysCommand(days)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupDays(days) }
        viewCommands.afterApply(command)
    }

    /**
     * The contact list on the form is single-kept here, separately from openContactChooser, which
     * passes its list only once.
     */
    override fun setupContacts(contacts: List<RuleContact>) {
        val command = SetupContactsCommand(contacts)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupContacts(contacts) }
        viewCommands.afterApply(command)
    }

    /**
     * Called repeatedly during playback; the single-kept strategy means a hundred updates made
     * while detached replay as one call with the last isPlaying and progress values.
     */
    override fun setupPlayerProgress(isPlaying: Boolean, progress: Float) {
        val command = SetupPlayerProgressCommand(isPlaying, progress)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setupPlayerProgress(isPlaying, progress) }
        viewCommands.afterApply(command)
    }

    /**
     * The chooser opens once: if no view is attached, the command waits in the queue and opens on
     * attach with the contacts list passed here.
     */
    override fun openContactChooser(contacts: List<RuleContact>) {
        val command = OpenContactChooserCommand(contacts)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openContactChooser(contacts) }
        viewCommands.afterApply(command)
    }

    /**
     * Opens the day chooser once with the days passed in, and a queued call keeps that set until
     * it runs.
     */
    override fun openPerDayChooser(days: Set<DayOfWeek>) {
        val command = OpenPerDayChooserCommand(days)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openPerDayChooser(days) }
        viewCommands.afterApply(command)
    }

    /**
     * Skip strategy: the command is built but not stored, so with no view attached the call is
     * lost and nothing replays it later; the Long passes through unchanged.
     */
    override fun openStartTimeChooser(startTime: Long) {
        val command = OpenStartTimeChooserCommand(startTime)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openStartTimeChooser(startTime) }
        viewCommands.afterApply(command)
    }

    override fun openEndTimeChooser(endTime: Long) {
        val command = OpenEndTimeChooserCommand(endTime)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openEndTimeChooser(endTime) }
        viewCommands.afterApply(command)
    }

    override fun openStartPeriodChooser(startPeriod: Long) {
        val command = OpenStartPeriodChooserCommand(startPeriod)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openStartPeriodChooser(startPeriod) }
        viewCommands.afterApply(command)
    }

    override fun openEndPeriodChooser(endPeriod: Long) {
        val command = OpenEndPeriodChooserCommand(endPeriod)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openEndPeriodChooser(endPeriod) }
        viewCommands.afterApply(command)
    }

    /**
     * Dialog calls use the skip strategy, so a message raised while the screen is detached is
     * never shown.
     */
    override fun showMessageDialog(message: String) {
        val command = ShowMessageDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMessageDialog(message) }
        viewCommands.afterApply(command)
    }

    override fun showErrorDialog(message: String) {
        val command = ShowErrorDialogCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showErrorDialog(message) }
        viewCommands.afterApply(command)
    }

    /**
     * An access-denied dialog requested without a view is dropped in the same way.
     */
    override fun showAccessDeniedDialog() {
        val command = ShowAccessDeniedDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAccessDeniedDialog() }
        viewCommands.afterApply(command)
    }

    override fun showTechError() {
        val command = ShowTechErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showTechError() }
        viewCommands.afterApply(command)
    }

    /**
     * Also dropped when detached, because this dialog appears only if a view is present at call
     * time.
     */
    override fun showOnBackPressedNoInternetDialog() {
        val command = ShowOnBackPressedNoInternetDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showOnBackPressedNoInternetDialog() }
        viewCommands.afterApply(command)
    }

    /**
     * Inherited from BaseActivityView; its strategy is fixed by ShowProgressCommand below.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate command classes, so each replaces only its own earlier
     * copy. Calling show, hide, show while detached leaves hide then show in the queue, and the
     * reattached view ends up showing progress.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * One-execution: the no-network screen opens once per call, including a call queued while
     * detached.
     */
    override fun showNoNetworkScreen() {
        val command = ShowNoNetworkScreenCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNoNetworkScreen() }
        viewCommands.afterApply(command)
    }

    /**
     * The error code is forwarded unchanged, and nothing here checks its range.
     */
    override fun openError(errorCode: Int) {
        val command = OpenErrorCommand(errorCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.openError(errorCode) }
        viewCommands.afterApply(command)
    }

    /**
     * The listener, possibly null, is held inside the queued command until the command runs, so it
     * stays referenced while no view is attached.
     */
    override fun onLogoutSucceed(listener: AbstractActivity.AccessDeniedDialogListener?) {
        val command = OnLogoutSucceedCommand(listener)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onLogoutSucceed(listener) }
        viewCommands.afterApply(command)
    }

    /**
     * Skip strategy, so the alert appears only if a view is attached at that moment.
     */
    override fun showNetworkAlert() {
        val command = ShowNetworkAlertCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNetworkAlert() }
        viewCommands.afterApply(command)
    }

    /**
     * Each command is an inner class, so it also holds a reference to this view state. The string
     * is its tag, and the strategy class sets how the queue treats it.
     */
    inner class FillViewCommand(
        val melody: RbtMelody,
        val isGudokActive: Boolean,
        val isReverseActive: Boolean,
        val oldRule: Rule?
    ): ViewCommand<MelodyRuleView>("fillView", AddToEndSingleStrategy::class.java) {
        /**
         * Used when the queue replays stored commands to a view that has just attached.
         */
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.fillView(melody, isGudokActive, isReverseActive, oldRule)
        }
    }

    inner class SetupReverseActiveCommand(
        val isActive: Boolean
    ): ViewCommand<MelodyRuleView>("setupReverseActive", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupReverseActive(isActive)
        }
    }

    inner class OnRbtRftChangedCommand: ViewCommand<MelodyRuleView>("onRbtRftChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onRbtRftChanged()
        }
    }

    inner class OnRuleSuccessfullySavedCommand: ViewCommand<MelodyRuleView>("onRuleSuccessfullySaved", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onRuleSuccessfullySaved()
        }
    }

    inner class OnRuleSuccessfullyDeletedCommand: ViewCommand<MelodyRuleView>("onRuleSuccessfullyDeleted", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onRuleSuccessfullyDeleted()
        }
    }

    inner class OnMelodySuccessfullyDeletedCommand: ViewCommand<MelodyRuleView>("onMelodySuccessfullyDeleted", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onMelodySuccessfullyDeleted()
        }
    }

    inner class OnGudokSuccessfullyActivatedCommand: ViewCommand<MelodyRuleView>("onGudokSuccessfullyActivated", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onGudokSuccessfullyActivated()
        }
    }

    inner class OnReverseSuccessfullyActivatedCommand: ViewCommand<MelodyRuleView>("onReverseSuccessfullyActivated", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onReverseSuccessfullyActivated()
        }
    }

    /**
     * Carries no data, and the one-execution strategy removes it from the queue once it has closed
     * the screen.
     */
    inner class CloseSimpleCommand: ViewCommand<MelodyRuleView>("closeSimple", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.closeSimple()
        }
    }

    inner class OnMelodyImageUrlLoadedCommand(
        val imageUrl: String
    ): ViewCommand<MelodyRuleView>("onMelodyImageUrlLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onMelodyImageUrlLoaded(imageUrl)
        }
    }

    /**
     * Single-kept: only the newest checked state of this switcher stays for replay.
     */
    inner class SetRbtSwitcherStateCommand(
        val isChecked: Boolean
    ): ViewCommand<MelodyRuleView>("setRbtSwitcherState", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setRbtSwitcherState(isChecked)
        }
    }

    inner class SetReverseRbtSwitcherStateCommand(
        val isChecked: Boolean
    ): ViewCommand<MelodyRuleView>("setReverseRbtSwitcherState", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setReverseRbtSwitcherState(isChecked)
        }
    }

    /**
     * The four date commands are distinct classes, so setting the end period never removes a
     * stored start period.
     */
    inner class SetupStartPeriodCommand(
        val date: Date
    ): ViewCommand<MelodyRuleView>("setupStartPeriod", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupStartPeriod(date)
        }
    }

    inner class SetupEndPeriodCommand(
        val date: Date
    ): ViewCommand<MelodyRuleView>("setupEndPeriod", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupEndPeriod(date)
        }
    }

    inner class SetupStartTimeCommand(
        val date: Date
    ): ViewCommand<MelodyRuleView>("setupStartTime", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupStartTime(date)
        }
    }

    inner class SetupEndTimeCommand(
        val date: Date
    ): ViewCommand<MelodyRuleView>("setupEndTime", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupEndTime(date)
        }
    }

    inner class SetupDaysCommand(
        val days: Set<DayOfWeek>
    ): ViewCommand<MelodyRuleView>("setupDays", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupDays(days)
        }
    }

    inner class SetupContactsCommand(
        val contacts: List<RuleContact>
    ): ViewCommand<MelodyRuleView>("setupContacts", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupContacts(contacts)
        }
    }

    /**
     * Both values travel together, so replay restores a playing flag and a progress value that
     * match.
     */
    inner class SetupPlayerProgressCommand(
        val isPlaying: Boolean,
        val progress: Float
    ): ViewCommand<MelodyRuleView>("setupPlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.setupPlayerProgress(isPlaying, progress)
        }
    }

    /**
     * Unlike SetupContactsCommand, this one opens the chooser rather than restoring the form, so
     * it is not replayed after it has run.
     */
    inner class OpenContactChooserCommand(
        val contacts: List<RuleContact>
    ): ViewCommand<MelodyRuleView>("openContactChooser", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.openContactChooser(contacts)
        }
    }

    inner class OpenPerDayChooserCommand(
        val days: Set<DayOfWeek>
    ): ViewCommand<MelodyRuleView>("openPerDayChooser", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.openPerDayChooser(days)
        }
    }

    /**
     * With the skip strategy this command never enters the queue, so apply is not reached through
     * replay, and delivery happens only in the direct call above.
     */
    inner class OpenStartTimeChooserCommand(
        val startTime: Long
    ): ViewCommand<MelodyRuleView>("openStartTimeChooser", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.openStartTimeChooser(startTime)
        }
    }

    inner class OpenEndTimeChooserCommand(
        val endTime: Long
    ): ViewCommand<MelodyRuleView>("openEndTimeChooser", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.openEndTimeChooser(endTime)
        }
    }

    inner class OpenStartPeriodChooserCommand(
        val startPeriod: Long
    ): ViewCommand<MelodyRuleView>("openStartPeriodChooser", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.openStartPeriodChooser(startPeriod)
        }
    }

    inner class OpenEndPeriodChooserCommand(
        val endPeriod: Long
    ): ViewCommand<MelodyRuleView>("openEndPeriodChooser", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.openEndPeriodChooser(endPeriod)
        }
    }

    /**
     * The message text lives only for the duration of the call, since the skip strategy keeps
     * nothing.
     */
    inner class ShowMessageDialogCommand(
        val message: String
    ): ViewCommand<MelodyRuleView>("showMessageDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showMessageDialog(message)
        }
    }

    inner class ShowErrorDialogCommand(
        val message: String
    ): ViewCommand<MelodyRuleView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showErrorDialog(message)
        }
    }

    inner class ShowAccessDeniedDialogCommand: ViewCommand<MelodyRuleView>("showAccessDeniedDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showAccessDeniedDialog()
        }
    }

    inner class ShowTechErrorCommand: ViewCommand<MelodyRuleView>("showTechError", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showTechError()
        }
    }

    inner class ShowOnBackPressedNoInternetDialogCommand: ViewCommand<MelodyRuleView>("showOnBackPressedNoInternetDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showOnBackPressedNoInternetDialog()
        }
    }

    /**
     * Single-kept, so repeated showProgress calls leave a single entry.
     */
    inner class ShowProgressCommand: ViewCommand<MelodyRuleView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showProgress()
        }
    }

    /**
     * Shares the single-kept strategy with ShowProgressCommand but not its class, so both can sit
     * in the queue, and their order decides the replayed state.
     */
    inner class HideProgressCommand: ViewCommand<MelodyRuleView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.hideProgress()
        }
    }

    /**
     * One-execution, unlike the progress commands above.
     */
    inner class ShowNoNetworkScreenCommand: ViewCommand<MelodyRuleView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showNoNetworkScreen()
        }
    }

    inner class OpenErrorCommand(
        val errorCode: Int
    ): ViewCommand<MelodyRuleView>("openError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.openError(errorCode)
        }
    }

    /**
     * The nullable listener is stored as a field, and apply passes it to the view exactly as
     * received.
     */
    inner class OnLogoutSucceedCommand(
        val listener: AbstractActivity.AccessDeniedDialogListener?
    ): ViewCommand<MelodyRuleView>("onLogoutSucceed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.onLogoutSucceed(listener)
        }
    }

    /**
     * Skip strategy, like the other alert and dialog calls: nothing is kept for a later view.
     */
    inner class ShowNetworkAlertCommand: ViewCommand<MelodyRuleView>("showNetworkAlert", SkipStrategy::class.java) {
        override fun apply(mvpView: MelodyRuleView) {
            mvpView.showNetworkAlert()
        }
    }
}
