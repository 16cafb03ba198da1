package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.utils.Parser

internal object MelodyInfoParser : Function<String, MelodyRbt> {
    override fun apply(it: String): MelodyRbt {
        // Parses the body text into a MelodyRbt; a null parse fails the stream in map.
        return Parser.parse(it, MelodyRbt::class.java)
    }
}
