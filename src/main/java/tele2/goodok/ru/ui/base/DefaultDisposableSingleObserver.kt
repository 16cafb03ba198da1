/*
 * Single observer base that reports errors to Crashlytics and ignores the success value unless a
 * subclass overrides it.
 */
package tele2.goodok.ru.ui.base

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.observers.DisposableSingleObserver

open class DefaultDisposableSingleObserver<T> : DisposableSingleObserver<T>() {

    override fun onError(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun onSuccess(t: T) {
        // NOP
    }

}
