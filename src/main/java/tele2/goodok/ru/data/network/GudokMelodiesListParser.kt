package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.utils.Parser

/**
 * Last step after GudokMelodiesListExtractor: parses the "list" JSON text into RbtMelody items.
 */
internal object GudokMelodiesListParser : Function<String, ArrayList<RbtMelody>> {
    override fun apply(it: String): ArrayList<RbtMelody> {
        return Parser.parseList(it, RbtMelody::class.java)
    }
}
