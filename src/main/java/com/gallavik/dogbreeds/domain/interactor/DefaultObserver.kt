/*
 * Observer whose callbacks do nothing; subclasses override only the events they handle.
 */
package com.gallavik.dogbreeds.domain.interactor

import io.reactivex.observers.DisposableObserver

open class DefaultObserver<T> : DisposableObserver<T>() {

    override fun onNext(value: T) {}

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
