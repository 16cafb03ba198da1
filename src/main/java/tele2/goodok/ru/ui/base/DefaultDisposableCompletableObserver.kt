/*
 * Completable observer base that reports errors to Crashlytics and ignores completion, so
 * subclasses override only what they need.
 */
package tele2.goodok.ru.ui.base

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.observers.DisposableCompletableObserver

open class DefaultDisposableCompletableObserver : DisposableCompletableObserver() {

    override fun onError(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun onComplete() {
        // NOP
    }

}
