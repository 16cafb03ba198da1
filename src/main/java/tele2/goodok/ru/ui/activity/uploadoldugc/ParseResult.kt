/*
 * Immutable value pairing a title and path with size and duration.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

internal data class ParseResult(val title: String, val path: String, val fileSize: Long, val duration: Int)
