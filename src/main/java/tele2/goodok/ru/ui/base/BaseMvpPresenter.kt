package tele2.goodok.ru.ui.base

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import moxy.MvpPresenter
import moxy.MvpView
import tele2.goodok.ru.domain.exception.AppException

/**
 * Runs the presenters' Rx work on the io scheduler and delivers results on the main thread. Every
 * subscription is kept until onDestroy. Work given to startWhenResumed while paused waits in
 * processCommand until the next onResume.
 *
 * The execute functions come in several overloads only because callers name their arguments in
 * different ways; they all end in the same subscription. Without an error callback, errors go to
 * the Default*Observer handling (Crashlytics).
 */
abstract class BaseMvpPresenter<V : MvpView> : MvpPresenter<V>() {

    private val disposables = CompositeDisposable()

    protected var isResumed = false
        private set

    open var processCommand: (() -> Unit)? = null

    open fun onResume() {
        isResumed = true
        val command = processCommand
        processCommand = null
        command?.invoke()
    }

    open fun onPause() {
        isResumed = false
    }

    /**
     * Called by Moxy and by the screens' onDestroy. clear() rather than dispose(), so a presenter
     * kept by Moxy across a configuration change can still subscribe afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    open fun retry() {
    }

    /**
     * Runs the block now if resumed, otherwise after the next onResume, after any block already
     * waiting.
     */
    fun startWhenResumed(block: () -> Unit) {
        if (isResumed) {
            block()
        } else {
            val pending = processCommand
            processCommand = if (pending == null) block else { { pending(); block() } }
        }
    }

    /**
     * The server's error code carried by an AppException (e.g. "\"ACCESS_DENIED\""), otherwise the
     * throwable's message.
     */
    fun parseErrorFromThrowable(throwable: Throwable?): String? =
        (throwable as? AppException)?.appMessage ?: throwable?.message

    @JvmName("parseErrorFromThrowableReceiver")
    fun Throwable?.parseErrorFromThrowable(): String? = parseErrorFromThrowable(this)

    //region Single

    fun <T : Any> executeSingle(single: Single<T>, onSuccess: (T) -> Unit): Disposable =
        subscribeSingle(single, onSuccess, null)

    fun <T : Any> executeSingle(single: Single<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        subscribeSingle(single, onSuccess, onError)

    fun <T : Any> executeSingle(singleSource: SingleSource<T>, onSuccess: (T) -> Unit, onFailure: ((Throwable) -> Unit)? = null): Disposable =
        subscribeSingle(Single.wrap(singleSource), onSuccess, onFailure)

    fun <T : Any> executeSingle(single: Single<T>, successHandler: Consumer<in T>, errorHandler: Consumer<in Throwable>): Disposable =
        subscribeSingle(single, successHandler::accept, errorHandler::accept)

    private fun <T : Any> subscribeSingle(single: Single<T>, success: (T) -> Unit, failure: ((Throwable) -> Unit)?): Disposable =
        keep(single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DefaultDisposableSingleObserver<T>() {
                override fun onSuccess(t: T) {
                    success(t)
                }

                override fun onError(e: Throwable) {
                    if (failure != null) failure(e) else super.onError(e)
                }
            }))

    //endregion

    //region Completable

    fun executeCompletable(completable: Completable, onComplete: () -> Unit = {}): Disposable =
        subscribeCompletable(completable, onComplete, null)

    fun executeCompletable(completable: Completable, onComplete: () -> Unit, onError: (Throwable) -> Unit): Disposable =
        subscribeCompletable(completable, onComplete, onError)

    fun executeCompletable(completable: Completable, onComplete: () -> Unit, onError: (Throwable) -> Unit, onSubscribe: () -> Unit): Disposable =
        subscribeCompletable(completable, onComplete, onError, onSubscribe)

    fun executeCompletable(block: CompletableSource, onComplete: () -> Unit, onError: (Throwable) -> Unit): Disposable =
        subscribeCompletable(Completable.wrap(block), onComplete, onError)

    fun executeCompletable(singleSource: Completable, onSuccess: Action = Action {}, onFailure: Consumer<in Throwable>? = null): Disposable =
        subscribeCompletable(singleSource, onSuccess::run, onFailure?.let { it::accept })

    /**
     * [subscribed] runs on the subscribing (main) thread, before the work starts on io.
     */
    private fun subscribeCompletable(completable: Completable, complete: () -> Unit, failure: ((Throwable) -> Unit)?,
                                     subscribed: () -> Unit = {}): Disposable =
        keep(completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { subscribed() }
            .subscribeWith(object : DefaultDisposableCompletableObserver() {
                override fun onComplete() {
                    complete()
                }

                override fun onError(e: Throwable) {
                    if (failure != null) failure(e) else super.onError(e)
                }
            }))

    //endregion

    //region Observable and Maybe

    fun <T : Any> executeObservable(observable: Observable<T>, onNext: (T) -> Unit): Disposable =
        subscribeObservable(observable, onNext)

    fun <T : Any> executeObservable(observable: ObservableSource<T>, onSuccess: (T) -> Unit): Disposable =
        subscribeObservable(Observable.wrap(observable), onSuccess)

    private fun <T : Any> subscribeObservable(observable: Observable<T>, next: (T) -> Unit): Disposable =
        keep(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DefaultDisposableObserver<T>() {
                override fun onNext(t: T) {
                    next(t)
                }
            }))

    fun <T : Any> executeMaybe(maybe: Maybe<T>, onSuccess: (T) -> Unit, onComplete: () -> Unit = {}): Disposable {
        val success = onSuccess
        val complete = onComplete
        return keep(maybe.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DefaultDisposableMaybeObserver<T>() {
                override fun onSuccess(t: T) {
                    success(t)
                }

                override fun onComplete() {
                    complete()
                }
            }))
    }

    //endregion

    private fun keep(disposable: Disposable): Disposable {
        disposables += disposable
        return disposable
    }
}
