/*
 * Executor type that UseCase wraps with Schedulers.from for background work.
 */
package com.gallavik.dogbreeds.domain.executor

import java.util.concurrent.Executor

interface ThreadExecutor : Executor
