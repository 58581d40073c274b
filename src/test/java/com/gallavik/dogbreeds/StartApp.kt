package com.gallavik.dogbreeds

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.dogbreeds.presentation.view.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the app as Android does (AppMobile, then MainActivity
 * through its lifecycle) on the sample that the Firestore replacement serves, runs the main
 * looper until the feed shows its images, and writes a picture of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppRunner() {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The feed is null until its fragment's view is attached, and it has no rows until the
        // first query answers.
        runUntil {
            val feed = activity.findViewById<RecyclerView>(R.id.previewList)
            // Every shown row must hold an image wider than 16 pixels before the screen is drawn.
            feed != null && feed.childCount > 0 && (0 until feed.childCount).all {
                feed.getChildAt(it).findViewById<ImageView>(R.id.image).drawable.intrinsicWidth > 16
            }
        }

        val screen = activity.window.decorView
        // createBitmap throws on a zero width or height, so this needs a laid-out window.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // Only the NATIVE graphics mode set on the class draws real pixels.
        screen.draw(Canvas(bitmap))
        // Made absolute so the printed path can be found whatever the working directory.
        val file = File("target/main-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $file")
    }
}
