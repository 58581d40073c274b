package com.gallavik.dogbreeds.data.executor

import com.gallavik.dogbreeds.domain.executor.ThreadExecutor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * Singleton class that implements the `ThreadExecutor` interface by using a
 * [ThreadPoolExecutor].
 */
object JobExecutor : ThreadExecutor {
    /**
     * Thread pool size
     */
    private const val THREAD_POOL_SIZE = 10
    private val threadPoolExecutor: ThreadPoolExecutor

    override fun execute(runnable: Runnable) {
        threadPoolExecutor.execute(runnable)
    }

    init {
        // The cast holds because newFixedThreadPool returns a ThreadPoolExecutor; its queue is
        // unbounded, so tasks beyond 10 running ones wait rather than being rejected.
        threadPoolExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE) as ThreadPoolExecutor
    }
}
