/*
 * Parses the melodies body text into a Gson JsonObject. Malformed JSON, or a top-level value that
 * is not an object, throws and fails the Rx stream.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.rxjava3.functions.Function

internal object GudokMelodiesJsonParser : Function<String, JsonObject> {
    override fun apply(it: String): JsonObject {
        return JsonParser().parse(it).asJsonObject
    }
}
