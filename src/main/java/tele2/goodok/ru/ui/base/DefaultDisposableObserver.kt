/*
 * Stream observer base that reports errors to Crashlytics and ignores every item and the
 * completion unless a subclass overrides them.
 */
package tele2.goodok.ru.ui.base

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.observers.DisposableObserver

open class DefaultDisposableObserver<T> : DisposableObserver<T>() {

    override fun onError(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun onComplete() {
        // NOP
    }

    override fun onNext(t: T) {
        // NOP
    }

}
