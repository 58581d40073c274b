/*
 * Base for the use cases: a subclass builds an Observable, and execute subscribes to it on the
 * worker executor and delivers events on the post-execution scheduler. Each subscription joins one
 * CompositeDisposable, so dispose cancels all of them at once.
 */
package com.gallavik.dogbreeds.domain.interactor

import com.gallavik.dogbreeds.domain.executor.PostExecutionThread
import com.gallavik.dogbreeds.domain.executor.ThreadExecutor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

abstract class UseCase<T, Params>(private val threadExecutor: ThreadExecutor,
                         private val postExecutionThread: PostExecutionThread) {

    private val disposables: CompositeDisposable

    init {
        this.disposables = CompositeDisposable()
    }

    fun execute(observer: DisposableObserver<T>, params: Params) {
        // subscribeOn runs the upstream work on the executor, and observeOn moves every event to
        // the post-execution scheduler, where the observer's callbacks then run.
        val observable = buildUseCaseObservable(params)
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.scheduler)
                .subscribeWith(observer)

        addDisposable(observable)
    }

    protected abstract fun buildUseCaseObservable(params: Params): Observable<T>

    /**
     * Once disposed, the composite also disposes anything added later, so a later execute is
     * cancelled at once.
     */
    fun dispose() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
