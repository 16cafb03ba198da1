/*
 * Re-serializes the "list" member of a JSON object back to JSON text so that MelodyListParser can
 * read it.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonObject
import io.reactivex.rxjava3.functions.Function

internal object MelodyListExtractor : Function<JsonObject, String> {
    override fun apply(json: JsonObject): String = json["list"].toString()
}
