/*
 * Maybe observer base that reports errors to Crashlytics and ignores both a success value and an
 * empty completion, so subclasses override only what they need.
 */
package tele2.goodok.ru.ui.base

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.observers.DisposableMaybeObserver

open class DefaultDisposableMaybeObserver<T> : DisposableMaybeObserver<T>() {

    override fun onError(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun onComplete() {
        // NOP
    }

    override fun onSuccess(t: T) {
        // NOP
    }

}
