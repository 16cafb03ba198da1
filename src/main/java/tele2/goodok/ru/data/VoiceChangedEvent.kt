/*
 * Immutable value holding one voice id; as a data class, two events with the same id compare
 * equal.
 */
package tele2.goodok.ru.data

data class VoiceChangedEvent(
    val voiceId: Int,
)
