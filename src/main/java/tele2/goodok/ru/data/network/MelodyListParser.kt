/*
 * Turns JSON array text into RbtMelody objects through Parser.parseList; this is the last step of
 * getUserMelodies.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.utils.Parser

internal object MelodyListParser : Function<String, List<RbtMelody>> {
    override fun apply(json: String): List<RbtMelody> = Parser.parseList(json, RbtMelody::class.java)
}
