/*
 * Converts a response body string into an AuthInfo by passing it and the target class to
 * Parser.parse.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.AuthInfo
import tele2.goodok.ru.utils.Parser

object GetAuthInfoMapper : Function<String, AuthInfo> {
    override fun apply(it: String): AuthInfo {
        return Parser.parse(it, AuthInfo::class.java)
    }
}
