/*
 * Converts a result body into a Completable: it completes only when the body equals "SUCCESS" with
 * its quotes, in any letter case, so a bare SUCCESS fails with an AppException carrying the body.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.domain.exception.AppException

internal object GudokDayResultMapper : Function<String, CompletableSource> {
    override fun apply(result: String): CompletableSource = if ("\"SUCCESS\"".equals(result, true)) {
        Completable.complete()
    } else {
        Completable.error(AppException(result))
    }
}
