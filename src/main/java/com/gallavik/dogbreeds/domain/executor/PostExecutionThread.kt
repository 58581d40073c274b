/*
 * Gives the RxJava scheduler where UseCase delivers results to observers.
 */
package com.gallavik.dogbreeds.domain.executor

import io.reactivex.Scheduler

interface PostExecutionThread {

    val scheduler: Scheduler
}
