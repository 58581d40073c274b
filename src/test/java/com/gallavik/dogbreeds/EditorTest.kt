/*
 * Drives the image editor in two ways. Most tests open EditorActivity through Robolectric with an
 * intent naming an image path, click its views by id, and check several results: the pager page,
 * which mode buttons show, the status bar colour, the bitmaps held by the shadow WallpaperManager,
 * toasts and content-resolver inserts. The shadow WallpaperManager is DeviceWallpaperManager,
 * given through @Config. open() fills the controller field, so a test must call it before using
 * controller. The last two tests build EditorPagerPresenter alone, with a proxy view that records
 * each call in calls, and compare those records as strings.
 */
package com.gallavik.dogbreeds

import android.Manifest
import android.app.WallpaperManager
import android.os.Build
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gallavik.dogbreeds.presentation.presenter.EditorPagerPresenter
import com.gallavik.dogbreeds.presentation.view.activity.EditorActivity
import com.gallavik.dogbreeds.presentation.view.fragment.EditorCustomFragment
import com.gallavik.dogbreeds.presentation.view.fragment.EditorPagerFragment
import com.gallavik.dogbreeds.presentation.view.view.IEditorPagerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

/**
 * The editor as the wallpaper screen opens it, and EditorPagerPresenter's rules.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceWallpaperManager::class])
class EditorTest : AppRunner() {

    /**
     * A getter rather than a stored value, so each read looks the shadow up again through
     * WallpaperManager.getInstance for the application.
     */
    private val wallpapers get() = shadowOf(WallpaperManager.getInstance(application))
    private lateinit var controller: ActivityController<EditorActivity>

    /**
     * With no argument the editor gets beagle_1_l.png from stubs/firestore/images, while
     * theCustomModeWaitsForItsImage passes missing.png instead.
     */
    private fun open(image: String = "stubs/firestore/images/beagle_1_l.png"): EditorActivity {
        val intent = EditorActivity.createIntent(application, image)
        // setup() takes the activity through create, start and resume, so the editor's views exist
        // before open() returns. The controller is kept for the later lifecycle steps in the first
        // and fourth tests.
        controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        return controller.get()
    }

    private fun EditorActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun EditorActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun modesSwitchThePageAndTheStatusLineIsTransparentWhileOpen() {
        val activity = open()
        val pager = activity.findViewById<ViewPager>(R.id.editorViewPager)
        // A fresh editor shows page 0. While it is open the status bar colour is 0, an ARGB value
        // with zero alpha, that is, fully transparent.
        assertEquals(0, pager.currentItem)
        assertEquals(0, activity.window.statusBarColor)

        activity.click(R.id.fixedButtonInactive)
        assertEquals(1, pager.currentItem)
        // The four flags follow the list order: after choosing fixed, its active button shows and
        // its inactive one hides, while scrolled swaps the other way.
        assertEquals(listOf(false, true, true, false), listOf(R.id.scrolledButtonActive, R.id.scrolledButtonInactive,
            R.id.fixedButtonActive, R.id.fixedButtonInactive).map { activity.shown(it) })
        activity.click(R.id.customButtonInactive)
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(true, false, false), listOf(R.id.customButtonActive, R.id.customButtonInactive,
            R.id.fixedButtonActive).map { activity.shown(it) })

        // Tearing the editor down through pause, stop and destroy must put the status bar back to
        // the app's colorPrimary.
        controller.pause().stop().destroy()
        assertEquals(activity.resources.getColor(R.color.colorPrimary), activity.window.statusBarColor)
    }

    @Test
    fun eachModeSetsItsImageOnTheChosenScreens() {
        val activity = open()
        activity.click(R.id.setWallpaperButton)
        assertTrue(activity.shown(R.id.selectScreenTypeLayer))
        // Choosing the lock-screen target hides the chooser layer; only the lock bitmap then
        // appears and the home one stays null.
        activity.click(R.id.lockScrenTypeButton)
        assertFalse(activity.shown(R.id.selectScreenTypeLayer))
        runUntil { wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
        runUntil { ShadowToast.getTextOfLatestToast() == "Wallpaper set" }

        activity.click(R.id.fixedButtonInactive)
        activity.click(R.id.setWallpaperButton)
        activity.click(R.id.homeScreenTypeButton)
        runUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        // Both bitmaps are kept by reference, so the custom run below can be told apart from them
        // by identity.
        val lock = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK)
        val home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)

        activity.click(R.id.customButtonInactive)
        activity.click(R.id.setWallpaperButton)
        activity.click(R.id.homeAndLockScreenTypeButton)
        // !== compares identity: the condition holds once the home-and-lock choice stores a new
        // home bitmap object in place of the fixed mode's one, and the next line checks that the
        // lock bitmap was replaced too.
        runUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) !== home }
        assertNotSame(lock, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun theCustomModeWaitsForItsImage() {
        // With missing.png the custom page has no image to act on. Storage is granted first so the
        // download click is not held at a permission request, and the checks below expect the
        // loading layer hidden and no home wallpaper set.
        val activity = open("stubs/firestore/images/missing.png")
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.click(R.id.customButtonInactive)
        activity.click(R.id.setWallpaperButton)
        activity.click(R.id.homeAndLockScreenTypeButton)
        activity.click(R.id.downloadButton)

        // single throws unless exactly one fragment matches, so these lines also check that the
        // editor holds one pager fragment and one custom page.
        val pager = activity.supportFragmentManager.fragments.single { it is EditorPagerFragment }
        val custom = pager.childFragmentManager.fragments.single { it is EditorCustomFragment }
        assertEquals(View.GONE, custom.view!!.findViewById<View>(R.id.loadingLayout).visibility)
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun downloadAsksForStorageFirstAndSavesOnReturn() {
        val activity = open()
        activity.click(R.id.downloadButton)
        // Without the storage permission the first click only requests it.
        assertNotNull(shadowOf(activity).lastRequestedPermission)

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Pause then resume stands for returning from the permission dialog. The save happens on
        // that return with no second click, and it makes exactly one content-resolver insert.
        controller.pause().resume()
        runUntil { ShadowToast.getTextOfLatestToast() == "Image saved" }
        assertEquals(1, shadowOf(application.contentResolver).insertStatements.size)
    }

    @Test
    fun backClosesTheChooserFirstThenTheScreen() {
        val activity = open()
        activity.click(R.id.setWallpaperButton)
        // With the chooser open, back closes only the chooser and the activity keeps running; the
        // toolbar's back button then finishes it.
        activity.onBackPressed()
        assertFalse(activity.shown(R.id.selectScreenTypeLayer))
        assertFalse(activity.isFinishing)

        activity.click(R.id.back_button)
        assertTrue(activity.isFinishing)
    }

    /**
     * JUnit makes a new EditorTest for each test method, so this list starts empty in each
     * presenter test.
     */
    private val calls = mutableListOf<String>()

    private fun presenter() = EditorPagerPresenter().apply {
        // A dynamic proxy stands in for the view. Each call is recorded as the method name plus
        // its arguments in parentheses, for example setWallpaperScrollingEditorImage(1). A
        // no-argument call arrives with args null and is recorded as the bare name. Returning null
        // suits methods returning void or an object.
        setView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IEditorPagerView::class.java)) { _, method, args ->
            calls += method.name + (args?.joinToString(",", "(", ")") ?: "")
            null
        } as IEditorPagerView)
    }

    @Test
    fun presenterIgnoresReselectionOfTheShownMode() {
        val presenter = presenter()
        presenter.onScrolledButtonClicked()
        // A fresh presenter already shows the scrolled mode, so choosing it again makes no view
        // call at all.
        assertEquals(emptyList<String>(), calls)

        presenter.onCustomButtonClicked()
        presenter.onCustomButtonClicked()
        // The second click on custom is ignored as well, so showCustomEditor is recorded once.
        assertEquals(1, calls.count { it == "showCustomEditor" })
    }

    @Test
    fun withoutLockScreenWallpapersThereIsNoChooser() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to M, below the release that brought lock-screen wallpapers. The set
        // button then skips the chooser and the presenter calls setWallpaperScrollingEditorImage
        // directly.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.M)
        try {
            val presenter = presenter()
            presenter.onSetWallpaperButtonClicked()
            presenter.onBackButtonClick()
            assertEquals(listOf("setWallpaperScrollingEditorImage(1)", "closeActivity"), calls)
        } finally {
            // SDK_INT is a static field, so it is restored in finally to keep a failed assertion
            // from leaking M into later tests.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
