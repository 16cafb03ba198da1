/*
 * Rewrites the watched Editable into a "+7 ddd ddd dd dd" layout of at most 16 characters.
 * beforeTextChanged stores the old length, and afterTextChanged compares it with the new one to
 * separate deletions (left untouched), pastes and single keystrokes.
 */
package tele2.goodok.ru.utils

import android.text.Editable
import android.text.TextWatcher

class PhoneNumberTextWatcher : TextWatcher {

    private var isDeleting = false
    private var isInserting = false
    private var beforeLength = 0
    /**
     * Cleared while the watcher edits the text itself, because each replace call fires
     * afterTextChanged again.
     */
    private var allowToChange = true
    private val maxLength = 16

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeLength = s!!.length
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }


    override fun afterTextChanged(s: Editable?) {
        isDeleting = beforeLength > s!!.length
        // A growth of more than four characters in one edit is handled as a paste.
        isInserting = beforeLength + 4 < s.length
        if (allowToChange) {
            if (!isDeleting) {
                if (s.length > maxLength) {
                    // Drops the last character, so a seventeenth character brings the length back
                    // to 16.
                    s.replace(s.lastIndex, s.length, "")
                }
                when {
                    isInserting -> {
                        allowToChange = false
                        s.forEachIndexed { index, _ ->
                            if (index == 0) {
                                s.replace(index, index + 1, "+7 ")
                            }
                            if (index == 6) {
                                s.replace(index, index, " ")
                            }
                            if (index == 10) {
                                s.replace(index, index, " ")
                            }
                            if (index == 13) {
                                s.replace(index, index, " ")
                            }
                        }
                        allowToChange = true
                    }
                    else -> {
                        // For typing, the first digit becomes "+7 d", and a space goes in before
                        // the character that makes the length 7, 11 or 14. For example, "+7 ddd"
                        // plus a digit gives "+7 ddd d".
                        if (s.length == 1) {
                            s.replace(0, 0, "+7 ")
                        }
                        if (s.length == 3) {
                            s.replace(2, 2, " ")
                        }
                        if (s.length == 7) {
                            s.replace(6, 6, " ")
                        }
                        if (s.length == 11) {
                            s.replace(10, 10, " ")
                        }
                        if (s.length == 14) {
                            s.replace(13, 13, " ")
                        }
                    }
                }
            }
        }
    }
}
