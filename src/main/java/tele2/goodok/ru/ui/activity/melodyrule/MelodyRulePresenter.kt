/*
 * Lists the calls the melody rule activity makes into its presenter: handing over the melody and
 * its list, opening the period, time, day and contact choosers, receiving their picks, toggling
 * both switches and preview playback, and leaving through onBackPressed. MelodyRulePresenterImpl
 * keeps the picks as state until onBackPressed turns them into a rule, and resetData clears them.
 */
package tele2.goodok.ru.ui.activity.melodyrule

import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.enums.DayOfWeek
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface MelodyRulePresenter : BaseActivityPresenter {
    fun initializeData(melody: RbtMelody?, melodies: List<RbtMelody>?)

    fun loadMelodyImage(idContentBase: Long)

    fun performOpenStartPeriodChooser()

    fun performOpenEndPeriodChooser()

    fun performOpenStartTimeChooser()

    fun performOpenEndTimeChooser()

    fun performOpenDayChooser()

    fun performOpenContacts()

    fun onRbtSwitcherChanged(isChecked: Boolean)

    fun onRftSwitcherChanged(isChecked: Boolean)

    fun onStartPeriodSelected(year: Int, monthOfYear: Int, dayOfMonth: Int)

    fun onEndPeriodSelected(year: Int, monthOfYear: Int, dayOfMonth: Int)

    fun onStartTimeSelected(hourOfDay: Int, minute: Int)

    fun onEndTimeSelected(hourOfDay: Int, minute: Int)

    fun onDaySelected(newDays: Collection<DayOfWeek>?)

    fun onContactsSelected(newContacts: List<RuleContact>?)

    fun onMelodyRemoveSelected()

    fun onToggleClicked()

    fun onBackPressed()

    fun resetData()
}
