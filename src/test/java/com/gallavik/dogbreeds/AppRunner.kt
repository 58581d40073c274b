package com.gallavik.dogbreeds

import android.os.Looper
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.stopKoin

/**
 * Base of the tests that start the app: Robolectric creates AppMobile for each test, and Koin,
 * which AppMobile starts, outlives it unless stopped.
 */
abstract class AppRunner {

    @After
    fun stopApp() {
        stopKoin()
    }

    /**
     * Runs the main looper until the condition holds; work of the app's background threads
     * (Firestore replacement, use cases, Glide) reaches it by posts.
     */
    protected fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            Thread.sleep(10)
        }
    }
}
