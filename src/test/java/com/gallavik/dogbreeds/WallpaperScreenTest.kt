/*
 * Reaches the wallpaper screen as a user does, from the main screen's feed. It checks the screen's
 * title, image list, editor and back buttons, wallpaper setting, saving and sharing, and two more
 * tests call WallpaperHelper directly. DeviceWallpaperManager gives the wallpaper its desired
 * size, so stored bitmaps, read through the wallpapers getter, can be measured against 360x640.
 * open() and most tests act on the first child of the image list.
 */
package com.gallavik.dogbreeds

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.activity.EditorActivity
import com.gallavik.dogbreeds.presentation.view.activity.SetupWallpaperActivity
import com.gallavik.dogbreeds.presentation.view.fragment.FeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The wallpaper screen as the feed opens it, and the rules it rests on. The wallpaper's
 * desired size is 360x640.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceWallpaperManager::class])
class WallpaperScreenTest : AppRunner() {

    private val wallpapers get() = shadowOf(WallpaperManager.getInstance(application))

    /** Opens the wallpaper screen from the feed's second preview, boxer's image 1. */
    private fun open(): SetupWallpaperActivity {
        val main = startMain()
        val feed = page<FeedFragment>(main)
        // The feed must have at least two children before the second one, index 1, can be clicked.
        runUntil { feed.childCount > 1 }
        feed.getChildAt(1).findViewById<View>(R.id.image).performClick()
        // The click only asks the main screen to start an activity. That recorded intent is taken
        // from the shadow and built into a real SetupWallpaperActivity.
        val activity = Robolectric.buildActivity(SetupWallpaperActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Returning only once the image list has a child lets click() use child 0 at once.
        runUntil { activity.findViewById<RecyclerView>(R.id.imagesList).childCount > 0 }
        return activity
    }

    private fun click(activity: SetupWallpaperActivity, id: Int) =
        activity.findViewById<RecyclerView>(R.id.imagesList).getChildAt(0).findViewById<View>(id).performClick()

    private fun loading(activity: SetupWallpaperActivity) = activity.findViewById<View>(R.id.loadingLayout).visibility

    private fun started(activity: SetupWallpaperActivity): Intent {
        var intent: Intent? = null
        // nextStartedActivity hands each recorded intent over once, so the one the condition sees
        // is kept in intent rather than fetched again.
        runUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun opensOnTheChosenImageWithTheBreedTitleAndOpensTheEditor() {
        val activity = open()
        assertEquals("Boxer", activity.findViewById<TextView>(R.id.breedName).text.toString())
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.imagesList).adapter!!.itemCount)

        click(activity, R.id.editorButton)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, intent.component!!.className)
        // The editor gets the shown image's path, boxer_1_l.png, under the IMAGE_URL_EXTRA_PARAM
        // extra, matching the preview clicked in the feed.
        assertEquals("stubs/firestore/images/boxer_1_l.png", intent.getStringExtra("IMAGE_URL_EXTRA_PARAM"))
        activity.findViewById<View>(R.id.back_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setWallpaperSetsHomeAndLockScreensAtTheDesiredSize() {
        val activity = open()
        click(activity, R.id.setWallpaperButton)
        // The loading layer shows as soon as the button is clicked and hides once setting ends, so
        // the wallpaper checks run after it goes.
        assertEquals(View.VISIBLE, loading(activity))
        runUntil { loading(activity) == View.GONE }

        val home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        // The home bitmap is sized to DeviceWallpaperManager's desired 360x640, and the lock
        // screen gets that same bitmap object, not a copy.
        assertEquals(listOf(360, 640), listOf(home.width, home.height))
        assertSame(home, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadAsksForStorageThenSavesToMediaStore() {
        val activity = open()
        click(activity, R.id.downloadButton)
        // The first click, made without storage permission, only requests WRITE_EXTERNAL_STORAGE;
        // the second click, after granting it, saves.
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in shadowOf(activity).lastRequestedPermission.requestedPermissions)

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(activity, R.id.downloadButton)
        runUntil { ShadowToast.getTextOfLatestToast() == "Image saved" }
        // single() fails unless exactly one insert was made, and that insert targets the external
        // images collection.
        val insert = shadowOf(application.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
    }

    @Test
    fun shareOffersTheSavedImageThroughTheFileProvider() {
        val activity = open()
        activity.findViewById<View>(R.id.share_button).performClick()
        // Sharing starts a chooser wrapping an ACTION_SEND of image/jpeg. Its stream URI belongs
        // to the app's FileProvider authority, and the loading layer is hidden again by the time
        // the chooser is seen.
        val chooser = started(activity)

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/jpeg"), listOf(share.action, share.type))
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.gallavik.dogbreeds.shareImagesProvider", uri.authority)
        assertEquals(View.GONE, loading(activity))
    }

    @Test
    fun shareWithNoImageShownDoesNothing() {
        // With no image shown for this breed, the share click must leave the loading layer hidden.
        val nothing = BreedPreviewData(breedId = "no-images")
        val activity = Robolectric.buildActivity(SetupWallpaperActivity::class.java,
            SetupWallpaperActivity.createCallingIntent(application, nothing)).setup().get()
        activity.findViewById<View>(R.id.share_button).performClick()
        assertEquals(View.GONE, loading(activity))
    }

    @Test
    fun aFailedImageLoadLeavesTheNextRequestFree() {
        val done = countWallpaperChanges()
        WallpaperHelper.setupWallpaper("stubs/firestore/images/missing.png", WallpaperHelper.HOME_ONLY_TARGET)
        settle()
        // The pug request, made after the failed missing.png one, must still complete one
        // wallpaper change, so a failed load must not leave the helper busy.
        WallpaperHelper.setupWallpaper("stubs/firestore/images/pug_0_l.png", WallpaperHelper.HOME_ONLY_TARGET)
        runUntil { done() == 1 }
    }

    @Test
    fun aSecondRequestWhileOneRunsIsDropped() {
        val done = countWallpaperChanges()
        // The lock-only pug_0 request starts first, so the home-only pug_1 request arrives while
        // it runs and is dropped.
        WallpaperHelper.setupWallpaper("stubs/firestore/images/pug_0_l.png", WallpaperHelper.LOCK_ONLY_TARGET)
        WallpaperHelper.setupWallpaper("stubs/firestore/images/pug_1_l.png", WallpaperHelper.HOME_ONLY_TARGET)
        runUntil { done() == 1 }
        // The sleep and main-looper idle give the second request time to land if it had not been
        // dropped. The count must then still be one, home must be empty, and the lock bitmap must
        // be the 640-high one from the first request.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(1, done())
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(640, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK)!!.height)
    }
}
