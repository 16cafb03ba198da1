/*
 * Turns a response body string into a Completable, succeeding for either of two accepted results.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.domain.exception.AppException

object ActivateNightGudokResultMapper : Function<String, CompletableSource> {
    override fun apply(it: String): CompletableSource {
        // The quotes belong to the literals, so only a JSON-quoted "SUCCESS" or "ALREADY_PRESENT"
        // matches, in any letter case.
        return if ("\"SUCCESS\"".equals(it, true) || "\"ALREADY_PRESENT\"".equals(it, true)) {
            Completable.complete()
        } else {
            // Every other body, including an empty one, becomes an AppException carrying that raw
            // text.
            Completable.error(AppException(it))
        }
    }
}
