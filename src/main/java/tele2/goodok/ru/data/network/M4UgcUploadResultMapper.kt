/*
 * Converts an upload result into a Completable: a bare SUCCESS in any letter case completes, while
 * any other body, including the quoted "SUCCESS", fails with an AppException holding the body.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.domain.exception.AppException

internal object M4UgcUploadResultMapper : Function<String, CompletableSource> {
    override fun apply(result: String): CompletableSource = if ("SUCCESS".equals(result, true)) {
        Completable.complete()
    } else {
        Completable.error(AppException(result))
    }
}
