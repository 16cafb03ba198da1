package tele2.goodok.ru.utils

import android.text.InputFilter

/**
 * Keeps only what a formatted phone number holds ("+7 XXX XXX XX XX"): digits, '+' and spaces.
 * Other chars are dropped from the inserted text; returning null keeps it as typed.
 */
val phoneInputFilter
    get() = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filter { char -> char.isDigit() || char == '+' || char == ' ' }
        if (kept.length == end - start) null else kept
    }
