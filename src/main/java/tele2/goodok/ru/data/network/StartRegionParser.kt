package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Region
import tele2.goodok.ru.utils.Parser

internal object StartRegionParser : Function<String, Region> {
    override fun apply(it: String): Region {
        // Parses the body text into a Region; a null parse fails the stream in map.
        return Parser.parse(it, Region::class.java)
    }
}
