package tele2.goodok.ru.data.network

import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.enums.LoaderError
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.domain.exception.AppException

internal object GudokMelodiesListMapper : Function<JsonObject, SingleSource<out List<RbtMelody>>> {
    override fun apply(jsonObject: JsonObject): SingleSource<out List<RbtMelody>> {
        // A JSON null fails with an AppException carrying LoaderError.EMPTY. Otherwise "list" is
        // extracted by GudokMelodiesListExtractor and parsed by GudokMelodiesListParser, in that
        // order.
        return if (jsonObject.isJsonNull)
            Single.error(AppException(LoaderError.EMPTY.toString()))
        else
            Single.just(jsonObject).map(GudokMelodiesListExtractor).map(
                    GudokMelodiesListParser)
    }
}
