/*
 * Turns a response body string into a Completable that succeeds only for a quoted SUCCESS.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.domain.exception.AppException

object BuyRftMelodyResultMapper : Function<String, CompletableSource> {
    override fun apply(it: String): CompletableSource {
        // The comparison ignores case but keeps the quotes, so a bare unquoted SUCCESS body goes
        // to AppException.
        return if ("\"SUCCESS\"".equals(it, true)) {
            Completable.complete()
        } else {
            Completable.error(AppException(it))
        }
    }
}
