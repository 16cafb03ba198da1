package tele2.goodok.ru.data.network

import tele2.goodok.ru.data.entity.Rule

/**
 * Days 1, 2 and 3 render as "[1, 2, 3]"; no days gives "[]".
 */
private val Rule.daysRequestValue: String
    get() = weekdays.simpleDays.joinToString(", ", "[", "]")

private val Rule.contactsRequestValue: String
    get() = contacts.map { it.id }.joinToString(", ", "[", "]")
