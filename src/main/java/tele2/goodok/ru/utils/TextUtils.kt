package tele2.goodok.ru.utils

import android.text.InputFilter

/**
 * @return true if this [String] consists only of dots (.) or is empty,
 * false if it contains any other char
 */
fun String.isDotsOnly() = all { it == '.' }

/**
 * Keeps letters, digits, space, '_' and '-', so "Hi! mix_1" becomes "Hi mix_1".
 */
val String.filterToMelodyTitle
    get() = filterTo(StringBuilder()) { char ->
        char.isLetterOrDigit()
                || char in setOf(' ', '_', '-')
    }.toString()

/**
 * Rejects the whole inserted chunk if any char is outside that set. Returning null keeps the input
 * as typed.
 */
val melodyTitleInputFilter
    get() = InputFilter { source, _, _, _, _, _ ->
        if (source?.any { char ->
                !char.isLetterOrDigit()
                        && char !in setOf(' ', '_', '-')
            } == true
        ) {
            ""
        } else {
            null
        }
    }
