/*
 * Turns the "list" JSON text produced by RuleListExtractor into Rule items through
 * Parser.parseList.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.utils.Parser

internal object RuleListParser : Function<String, List<Rule>> {
    override fun apply(it: String): List<Rule> {
        return Parser.parseList(it, Rule::class.java)
    }
}
