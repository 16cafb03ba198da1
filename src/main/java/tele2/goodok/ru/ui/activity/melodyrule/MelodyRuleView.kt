/*
 * Declares what a presenter can tell the melody rule screen to do: fill the form, set switch
 * states, set the period, time, day and contact fields, show player progress, open choosers,
 * report results and show dialogs. Each method's Moxy strategy annotation decides what the view
 * state keeps for replay when a view attaches again.
 */
package tele2.goodok.ru.ui.activity.melodyrule

import java.util.Date

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.enums.DayOfWeek
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.ui.base.BaseActivityView

interface MelodyRuleView : BaseActivityView {

    /**
     * AddToEndSingle keeps only the latest call of this kind in the view state, so a reattached
     * view gets the current form rather than every past update.
     */
    @AddToEndSingle
    fun fillView(melody: RbtMelody, isGudokActive: Boolean, isReverseActive: Boolean, oldRule: Rule?)

    @AddToEndSingle
    fun setupReverseActive(isActive: Boolean)

    /**
     * OneExecution queues the call until a view is attached, runs it once, then drops it, so the
     * event does not repeat after the view is recreated.
     */
    @OneExecution
    fun onRbtRftChanged()

    @OneExecution
    fun onRuleSuccessfullySaved()

    @OneExecution
    fun onRuleSuccessfullyDeleted()

    @OneExecution
    fun onMelodySuccessfullyDeleted()

    @OneExecution
    fun onGudokSuccessfullyActivated()

    @OneExecution
    fun onReverseSuccessfullyActivated()

    @OneExecution
    fun closeSimple()

    @OneExecution
    fun onMelodyImageUrlLoaded(imageUrl: String)

    @AddToEndSingle
    fun setRbtSwitcherState(isChecked: Boolean)

    @AddToEndSingle
    fun setReverseRbtSwitcherState(isChecked: Boolean)

    @AddToEndSingle
    fun setupStartPeriod(date: Date)

    @AddToEndSingle
    fun setupEndPeriod(date: Date)

    @AddToEndSingle
    fun setupStartTime(date: Date)

    @AddToEndSingle
    fun setupEndTime(date: Date)

    @AddToEndSingle
    fun setupDays(days: Set<DayOfWeek>)

    @AddToEndSingle
    fun setupContacts(contacts: List<RuleContact>)

    @AddToEndSingle
    fun setupPlayerProgress(isPlaying: Boolean, progress: Float)

    @OneExecution
    fun openContactChooser(contacts: List<RuleContact>)

    @OneExecution
    fun openPerDayChooser(days: Set<DayOfWeek>)

    /**
     * Skip stores nothing, so if no view is attached at call time the chooser does not open.
     */
    @Skip
    fun openStartTimeChooser(startTime: Long)

    @Skip
    fun openEndTimeChooser(endTime: Long)

    @Skip
    fun openStartPeriodChooser(startPeriod: Long)

    @Skip
    fun openEndPeriodChooser(endPeriod: Long)

    // Dialogs
    @Skip
    fun showMessageDialog(message: String)

    @Skip
    fun showErrorDialog(message: String)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showTechError()

    @Skip
    fun showOnBackPressedNoInternetDialog()
}
