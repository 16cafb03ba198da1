/*
 * Declares a plain exception with no message or cause; it is told apart from other exceptions only
 * by its type.
 */
package tele2.goodok.ru.data.network

class NeedUpdateTokensException : Exception()
