/*
 * Casts a parsed JSON element to a JsonObject; if the element is an array or a primitive,
 * asJsonObject throws and the stream fails.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.rxjava3.functions.Function

internal object JsonObjectCaster : Function<JsonElement, JsonObject> {
    override fun apply(element: JsonElement): JsonObject = element.asJsonObject
}
