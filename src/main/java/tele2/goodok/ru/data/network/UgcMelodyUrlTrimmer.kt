/*
 * Drops a string's first and last characters, such as the quotes around "\"abc\""; a string
 * shorter than two characters throws.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function

internal object UgcMelodyUrlTrimmer : Function<String, String> {
    override fun apply(url: String): String = url.substring(1, url.lastIndex)
}
