package com.gallavik.dogbreeds

import android.graphics.Bitmap
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.activity.MainActivity
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.stopKoin

/**
 * Base of the tests that start the app: Robolectric creates AppMobile for each test, and Koin,
 * which AppMobile starts, outlives it unless stopped.
 */
abstract class AppRunner {

    /** The application that Robolectric made for this test. */
    protected val application get() = RuntimeEnvironment.getApplication()

    @After
    fun stopApp() {
        // Otherwise the next test's AppMobile finds Koin still started.
        stopKoin()
    }

    /**
     * Runs the main looper until the condition holds; work of the app's background threads
     * (Firestore replacement, use cases, Glide) reaches it by posts.
     */
    protected fun runUntil(condition: () -> Boolean) {
        // Fails the test once 10 s pass without the condition.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Posted work runs before each check; the sleep gives background threads time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for about 0.6 s, for work whose end nothing shows. */
    protected fun settle() = repeat(30) {
        // 30 rounds of 20 ms, about 0.6 s in all.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /** Starts the app's launcher activity and waits for its main screen. */
    protected fun startMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Returns only once the main fragment has a view.
        runUntil { activity.mainFragment?.view != null }
        return activity
    }

    /** The list of the main screen's page T. */
    protected inline fun <reified T : Fragment> page(activity: MainActivity): RecyclerView =
        activity.mainFragment!!.childFragmentManager.fragments.first { it is T }.view as RecyclerView

    /** Counts the wallpaper changes that WallpaperHelper reports from now on. */
    protected fun countWallpaperChanges(): () -> Int {
        var changes = 0
        // The listener is never removed, so it counts to the end of the test.
        WallpaperHelper.addListener(object : WallpaperHelper.Listener {
            override fun onShareImageLoaded(bitmap: Bitmap) {}
            override fun onSetupWallpaperDone() { changes++ }
            override fun onDownloadImageDone() {}
        })
        return { changes }
    }
}
