/*
 * Parses JSON text into a Gson tree with the deprecated JsonParser.parse; malformed text throws,
 * and RxJava's map turns that into onError.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.reactivex.rxjava3.functions.Function

@Suppress("DEPRECATION")
internal object JsonStringParser : Function<String, JsonElement> {
    override fun apply(json: String): JsonElement = JsonParser().parse(json)
}
