/*
 * Turns a parsed JSON object into RuleGroups items by re-serializing its "list" member and passing
 * that text to Parser.parseList.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonObject
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.RuleGroups
import tele2.goodok.ru.utils.Parser

internal object RuleGroupsListParser : Function<JsonObject, List<RuleGroups>> {
    override fun apply(it: JsonObject): List<RuleGroups> {
        // If the object reports itself as JSON null, the result is an empty list and no parsing
        // happens.
        return if (it.isJsonNull) emptyList() else Parser.parseList(it["list"].toString(), RuleGroups::class.java)
    }
}
