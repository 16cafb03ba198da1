/*
 * Immutable value holding the sub and msisdn strings together.
 */
package tele2.goodok.ru.data.entity

data class AuthInfo(
    val sub: String,
    val msisdn: String
)
