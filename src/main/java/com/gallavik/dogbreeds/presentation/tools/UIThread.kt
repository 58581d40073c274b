/*
 * Gives PostExecutionThread the Android main-thread RxJava scheduler, fetched afresh on each read.
 */
package com.gallavik.dogbreeds.presentation.tools

import com.gallavik.dogbreeds.domain.executor.PostExecutionThread
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object UIThread : PostExecutionThread {

    override val scheduler: Scheduler
        get() = AndroidSchedulers.mainThread()
}
