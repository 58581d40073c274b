/*
 * Checks auto wallpaper change under Robolectric with the DeviceWallpaperManager shadow. It covers
 * the settings chosen on AutoChangeActivity and whether they are kept, the AlarmManager alarm that
 * drives each change and its interval, and the presenter's toggles between codes. It also covers
 * category filtering and repeated tries when breeds lack images. State is read from
 * AutoWallpaperChangeHelper, BreedsHelper and WallpaperHelper, and most tests first start the app
 * so the sample's three breeds and categories exist; every alarm check requires exactly one
 * scheduled alarm.
 */
package com.gallavik.dogbreeds

import android.app.AlarmManager
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import com.gallavik.dogbreeds.presentation.presenter.AutoChangePresenter
import com.gallavik.dogbreeds.presentation.tools.AlarmHelper
import com.gallavik.dogbreeds.presentation.tools.AutoWallpaperChangeHelper
import com.gallavik.dogbreeds.presentation.tools.BreedsHelper
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.activity.AutoChangeActivity
import com.gallavik.dogbreeds.presentation.view.view.IAutoChangeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.lang.reflect.Proxy

/**
 * The auto change settings and the timed wallpaper change, and their rules.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceWallpaperManager::class])
class AutoChangeTest : AppRunner() {

    /**
     * These are getters, so each use reads the system services of the current test's application.
     */
    private val alarms get() = shadowOf(application.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val wallpapers get() = shadowOf(WallpaperManager.getInstance(application))

    /** Minutes from now to the wallpaper alarm. */
    private fun alarmInMinutes() = ((alarms.scheduledAlarms.single().triggerAtTime - System.currentTimeMillis() + 30_000) / 60_000).toInt()

    /** Starts the app, so that the breeds are delivered. */
    private fun startWithBreeds() {
        startMain()
        // Three is the sample's breed count; the categories are awaited as well, because the tests
        // read them separately.
        runUntil { BreedsHelper.previewData.size == 3 && AutoWallpaperChangeHelper.categories.size == 3 }
    }

    @Test
    fun settingsAreShownChangedAndKeptAcrossRestarts() {
        startWithBreeds()
        val activity = Robolectric.buildActivity(AutoChangeActivity::class.java, AutoChangeActivity.createIntent(application)).setup().get()
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        // Auto change starts off, and the image source button cannot be clicked until it is
        // switched on.
        assertFalse(activity.findViewById<Switch>(R.id.autoChangerSwitch).isChecked)
        assertFalse(activity.findViewById<View>(R.id.useWallpaperFromButton).isClickable)
        click(R.id.autoChangerButton)
        assertTrue(activity.findViewById<Switch>(R.id.autoChangerSwitch).isChecked)
        assertTrue(activity.findViewById<View>(R.id.useWallpaperFromButton).isClickable)
        // Switching it on schedules the alarm at the default span of 60 minutes.
        assertEquals(60, alarmInMinutes())

        // The category row stays hidden until the image source is switched.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.categoryLayout).visibility)
        click(R.id.useWallpaperFromButton)
        click(R.id.categoryLayout)
        val list = activity.findViewById<ListView>(R.id.categoresListView)
        runUntil { list.childCount == 3 }
        // All three start active; clicking rows 0 and 2, boxer and pug, leaves only Beagle, which
        // becomes the subtitle.
        assertTrue((0..2).all { (list.getChildAt(it) as CheckBox).isChecked })
        (list.getChildAt(0) as CheckBox).performClick()
        (list.getChildAt(2) as CheckBox).performClick()
        click(R.id.categorySelectorCloseButton)
        assertEquals("Beagle", text(R.id.categoryListSubtitle))

        click(R.id.spanLayout)
        click(R.id.spanSelector15minuteButton)
        assertEquals("15 minutes", text(R.id.spanSubtitle))
        // Choosing 15 minutes reschedules the alarm at once.
        assertEquals(15, alarmInMinutes())
        click(R.id.installLayout)
        // One click toggles the install format to Fixed, stored as code 1.
        assertEquals("Fixed", text(R.id.installSubtitle))
        click(R.id.onLockLayout)
        assertTrue(activity.findViewById<CheckBox>(R.id.onLockCheckBox).isChecked)

        // Reloading from stored preferences checks that the choices outlive the activity: enabled,
        // source 2, span 1 (15 minutes), format 1 (Fixed), and lock screen only.
        AutoWallpaperChangeHelper.initialize(application)
        with(AutoWallpaperChangeHelper) {
            assertEquals(listOf<Any>(true, 2, 1, 1, true), listOf(isEnabled, imageSource, span, installFormat, isOnlyLockScreen))
        }
        val prefs = application.getSharedPreferences("PREFS_FILE", Context.MODE_PRIVATE)
        // Category choices are stored per breed id in PREFS_FILE, so boxer and pug now read as
        // off.
        assertEquals(listOf(false, true, false), listOf("boxer", "beagle", "pug").map { AutoWallpaperChangeHelper.isBreedEnabled(it, prefs) })
    }

    @Test
    fun theAlarmChangesTheWallpaperWhileAutoChangeIsOn() {
        startWithBreeds()
        // The flag is set directly, and the alarm that app start scheduled is fired by hand.
        AutoWallpaperChangeHelper.isEnabled = true
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        runUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        // With default settings, home and lock get the same bitmap, and the alarm is set again 60
        // minutes ahead.
        assertEquals(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM), wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
        assertEquals(60, alarmInMinutes())

        AutoWallpaperChangeHelper.installFormat = AutoWallpaperChangeHelper.INSTALL_FORMAT_FIXED
        AutoWallpaperChangeHelper.isOnlyLockScreen = true
        // The home bitmap is kept to check that a lock-only change leaves it untouched.
        val home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // An identity check is used because lock held the same bitmap as home, so any new object
        // means the change landed.
        runUntil { wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) !== home }
        val lock = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK)!!
        // In this environment the fixed format yields a 320 by 640 bitmap.
        assertEquals(listOf(320, 640), listOf(lock.width, lock.height))
        assertEquals(home, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))

        AutoWallpaperChangeHelper.isEnabled = false
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        settle()
        // With auto change off, a fired alarm changes nothing and schedules no further alarm.
        assertEquals(lock, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun spanCodesGiveTheirIntervalsAndTitles() {
        // Maps each span code to its interval in minutes and its title; an unknown code such as 9
        // falls back to 60 minutes with an empty title.
        val spans = mapOf(1 to (15 to "15 minutes"), 2 to (30 to "30 minutes"), 3 to (60 to "1 hour"),
            4 to (120 to "2 hours"), 5 to (240 to "4 hours"), 6 to (1440 to "Once a day"), 9 to (60 to ""))
        for ((span, expected) in spans) {
            AutoWallpaperChangeHelper.span = span
            // setupAlarm leaves a single alarm each time, which alarmInMinutes requires.
            AlarmHelper.setupAlarm(application)
            assertEquals(expected, alarmInMinutes() to AutoWallpaperChangeHelper.getSpanTitle(application, span))
        }
    }

    @Test
    fun imageSourceAndInstallFormatToggle() {
        val presenter = AutoChangePresenter()
        // A Proxy answers every IAutoChangeView call with null, so the presenter runs without a
        // screen.
        presenter.setView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAutoChangeView::class.java)) { _, _, _ -> null } as IAutoChangeView)
        val sources = listOf(1, 2, 5).map {
            AutoWallpaperChangeHelper.imageSource = it
            presenter.onUseWallpaperFromButtonClicked()
            AutoWallpaperChangeHelper.imageSource
        }
        val formats = listOf(1, 2, 5).map {
            AutoWallpaperChangeHelper.installFormat = it
            presenter.onInstallLayoutClicked()
            AutoWallpaperChangeHelper.installFormat
        }
        // The source toggles between 1 and 2 and keeps any other code; the format toggles between
        // 1 and 2 but turns any other code into 1.
        assertEquals(listOf(2, 1, 5), sources)
        assertEquals(listOf(2, 1, 1), formats)
        // Unknown format codes have an empty title.
        assertEquals(listOf("With scrolling", "Fixed", ""), listOf(2, 1, 5).map { AutoWallpaperChangeHelper.getInstallFormatTitle(application, it) })
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, which the colour check reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun chosenCategoriesFilterTheBreeds() {
        startWithBreeds()
        val changes = countWallpaperChanges()
        AutoWallpaperChangeHelper.imageSource = AutoWallpaperChangeHelper.IMAGE_FROM_CATEGORIES
        listOf("boxer", "beagle", "pug").forEach { AutoWallpaperChangeHelper.setCategoryActive(it, false) }
        repeat(3) { WallpaperHelper.changeWallpaper() }
        settle()
        // With every category off, no breed qualifies, so three calls make no change.
        assertEquals(0, changes())

        // With only pug on, each change must use a pug image, so its first pixel is one of the two
        // colours asserted.
        AutoWallpaperChangeHelper.setCategoryActive("pug", true)
        repeat(3) {
            WallpaperHelper.changeWallpaper()
            // Each change is awaited before the next, so the count rises by exactly one per call.
            runUntil { changes() == it + 1 }
            val colour = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(0, 0)
            assertTrue(colour in listOf(Color.rgb(21, 101, 192), Color.rgb(100, 181, 246)))
        }
    }

    @Test
    fun breedsWithoutImagesAreTriedAtMostThreeTimesAndEachChangeStartsAfresh() {
        startWithBreeds()
        val changes = countWallpaperChanges()
        val breeds = BreedsHelper.previewData
        // Giving every breed an id with no images makes each try fail, and the change gives up
        // without reporting.
        BreedsHelper.onGetBreedsPreviewListDone(breeds.map { it.copy(breedId = "no-images") })
        WallpaperHelper.changeWallpaper()
        settle()
        assertEquals(0, changes())

        BreedsHelper.onGetBreedsPreviewListDone(breeds)
        // Once the real breeds are back, four changes in a row succeed, so failed tries are not
        // carried over.
        repeat(4) {
            WallpaperHelper.changeWallpaper()
            runUntil { changes() == it + 1 }
        }
    }
}
