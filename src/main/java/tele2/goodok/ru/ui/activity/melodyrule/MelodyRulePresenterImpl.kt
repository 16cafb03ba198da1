package tele2.goodok.ru.ui.activity.melodyrule

import tele2.goodok.ru.data.entity.Rule

/**
 * Empty strings also count as unset here, while isDefault checks only for null.
 */
private val Rule.hasNoPeriod: Boolean
    get() = fromDate.isNullOrEmpty() && toDate.isNullOrEmpty() &&
        fromTime.isNullOrEmpty() && toTime.isNullOrEmpty()

private val emptyWeekDays = Rule.Weekdays().apply {
    days = arrayListOf(0, 0, 0, 0, 0, 0, 0)
}
