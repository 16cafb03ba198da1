/*
 * Widens an Int content base to Long; values keep their sign.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function

internal object GudokOfTheDayContentBaseToLong : Function<Int, Long> {
    override fun apply(it: Int): Long = it.toLong()
}
