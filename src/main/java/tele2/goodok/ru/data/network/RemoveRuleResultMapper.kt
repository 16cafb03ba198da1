/*
 * Applies the same test to rule removal: only the quoted "SUCCESS", in any letter case, completes,
 * and any other body fails with an AppException.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.domain.exception.AppException

internal object RemoveRuleResultMapper: Function<String, CompletableSource> {
    override fun apply(result: String): CompletableSource = if ("\"SUCCESS\"".equals(result, true)) {
        Completable.complete()
    } else {
        Completable.error(AppException(result))
    }
}
