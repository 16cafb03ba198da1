/*
 * Converts a contact-removal result into a Completable: it completes only for "SUCCESS" with its
 * quotes, in any letter case; anything else fails with an AppException holding the body.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.domain.exception.AppException

internal object RemoveContactResultMapper: Function<String, CompletableSource> {
    override fun apply(result: String): CompletableSource = if ("\"SUCCESS\"".equals(result, ignoreCase = true)) {
        Completable.complete()
    } else {
        Completable.error(AppException(result))
    }
}
