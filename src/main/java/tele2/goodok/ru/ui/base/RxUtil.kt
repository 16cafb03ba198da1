/*
 * RxJava helpers: a Single step that runs a Completable but passes the original value on, a +=
 * operator for CompositeDisposable, and three ways to write a null-or-disposed check.
 */
package tele2.goodok.ru.ui.base

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * If the Completable fails, the Single fails with that error and the value is dropped.
 */
fun <T : Any> Single<T>.doOnSuccessCompletable(completableFunc: (T) -> Completable) =
    flatMap { completableFunc(it).toSingleDefault(it) }

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

fun Disposable?.isNullOrDisposed() = this == null || isDisposed

@get:JvmName("isNullOrDisposedProperty")
val Disposable?.isNullOrDisposed: Boolean
    get() = isNullOrDisposed()

@JvmName("isNullOrDisposedArgument")
fun isNullOrDisposed(disposable: Disposable?) = disposable.isNullOrDisposed()
