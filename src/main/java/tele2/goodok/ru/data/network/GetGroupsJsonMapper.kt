/*
 * Parses a body string with Gson; asJsonObject throws IllegalStateException when the top-level
 * JSON is not an object.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.rxjava3.functions.Function

object GetGroupsJsonMapper : Function<String, JsonObject> {
    override fun apply(it: String): JsonObject {
        return JsonParser.parseString(it).asJsonObject
    }
}
