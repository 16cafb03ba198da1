/*
 * Parses a decimal count string to an Int: "12" gives 12, and non-numeric text throws
 * NumberFormatException.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function

internal object UserMelodiesCountParser : Function<String, Int> {
    override fun apply(count: String): Int = count.toInt()
}
