/*
 * Starts activities through Robolectric's ActivityController and checks what they show. The first
 * test waits for the main screen's pager, then reads the toolbar title and the tab labels. The
 * second opens each of five screens from its intent, recreates it and counts the fragments in its
 * container.
 */
package com.gallavik.dogbreeds

import android.app.Activity
import android.content.Intent
import android.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.view.activity.AutoChangeActivity
import com.gallavik.dogbreeds.presentation.view.activity.BreedActivity
import com.gallavik.dogbreeds.presentation.view.activity.EditorActivity
import com.gallavik.dogbreeds.presentation.view.activity.MainActivity
import com.gallavik.dogbreeds.presentation.view.activity.SetupWallpaperActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartAppTest : AppRunner() {

    @Test
    fun startShowsMainScreenWithItsTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The pager lookup is runUntil's condition, so the checks below read the toolbar and tabs
        // only once the pager is found.
        runUntil { activity.findViewById<ViewPager>(R.id.viewPager) != null }

        assertEquals("Dog Breeds Wallpapers", activity.findViewById<Toolbar>(R.id.toolbar_main).title)
        assertNotNull(activity.findViewById(R.id.menu_button))
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tab labels are read in index order, so the order Feed then Breeds is part of the check.
        assertEquals(listOf("Feed", "Breeds"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun everyScreenHoldsOneScreenFragmentAfterARecreation() {
        val pug = BreedPreviewData(title = "Pug", breedId = "pug")
        val screens = listOf(Intent(application, MainActivity::class.java), BreedActivity.createCallingIntent(application, pug),
            SetupWallpaperActivity.createCallingIntent(application, pug), AutoChangeActivity.createIntent(application),
            EditorActivity.createIntent(application, "stubs/firestore/images/pug_0_l.png"))
        for (intent in screens) {
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            // recreate() destroys the activity and rebuilds it from its saved state. A screen that
            // added its fragment again on each create would then hold two in fragmentContainer.
            controller.recreate()
            val fragments = (controller.get() as FragmentActivity).supportFragmentManager.fragments
            // The failure message is the screen's short class name, so a failing run names the
            // screen.
            assertEquals(intent.component!!.shortClassName, 1, fragments.count { it.id == R.id.fragmentContainer })
        }
    }
}
