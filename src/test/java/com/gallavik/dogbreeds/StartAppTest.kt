package com.gallavik.dogbreeds

import android.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.gallavik.dogbreeds.presentation.view.activity.MainActivity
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
        runUntil { activity.findViewById<ViewPager>(R.id.viewPager) != null }

        assertEquals("Dog Breeds Wallpapers", activity.findViewById<Toolbar>(R.id.toolbar_main).title)
        assertNotNull(activity.findViewById(R.id.menu_button))
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Feed", "Breeds"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }
}
