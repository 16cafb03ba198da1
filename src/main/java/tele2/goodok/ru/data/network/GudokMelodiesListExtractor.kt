/*
 * Re-serializes the "list" member to JSON text, which GudokMelodiesListMapper then passes to
 * GudokMelodiesListParser.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonObject
import io.reactivex.rxjava3.functions.Function

internal object GudokMelodiesListExtractor : Function<JsonObject, String> {
    override fun apply(it: JsonObject): String {
        return it["list"].toString()
    }
}
