/*
 * Runs the app on the sample data and walks its screens: the feed grid, the breeds list with
 * German titles, and a breed's screen. Each test checks that a tap starts the right activity with
 * the right extras. The counts follow from the sample: the feed shows up to 3 previews a breed (3
 * + 3 + 2 = 8), the breeds list has one row per breed, and the boxer screen shows all 4 previews.
 */
package com.gallavik.dogbreeds

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.gallavik.dogbreeds.presentation.view.activity.BreedActivity
import com.gallavik.dogbreeds.presentation.view.activity.SetupWallpaperActivity
import com.gallavik.dogbreeds.presentation.view.fragment.BreedsFragment
import com.gallavik.dogbreeds.presentation.view.fragment.FeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The feed, the breeds list and the breed screen, on the sample that the Firestore
 * replacement serves (boxer 4 image triples, beagle 3, pug 2).
 */
@RunWith(RobolectricTestRunner::class)
class BrowsingTest : AppRunner() {

    /**
     * These are the title views of the rows currently laid out, not of every adapter item.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.title)
    }

    @Test
    fun feedShowsUpToThreePreviewsABreedInTwoColumnsAndOpensTheWallpaperScreen() {
        val activity = startMain()
        val feed = page<FeedFragment>(activity)
        runUntil { feed.adapter!!.itemCount == 8 }

        assertEquals(2, (feed.layoutManager as StaggeredGridLayoutManager).spanCount)
        // Feed rows hide their titles.
        assertTrue(titles(feed).all { it.visibility == View.GONE })
        // Child 1 is boxer's second preview, so the wallpaper screen opens on boxer at index 1.
        feed.getChildAt(1).findViewById<View>(R.id.image).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SetupWallpaperActivity::class.java.name, intent.component!!.className)
        assertEquals("boxer", intent.getStringExtra("BREED_ID_EXTRA_PARAM"))
        assertEquals(1, intent.getIntExtra("PREVIEW_INDEX_EXTRA_PARAM", -1))

        // A tap before new data is laid out, while rows have no position, opens nothing.
        feed.adapter!!.notifyDataSetChanged()
        // The tap returns normally, but no intent follows.
        feed.getChildAt(1).findViewById<View>(R.id.image).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "de")
    fun breedsShowOnePreviewABreedWithLocalizedTitlesAndOpenTheBreed() {
        val activity = startMain()
        // The pager is switched to Breeds so that its list lays out its rows.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val breeds = page<BreedsFragment>(activity)
        runUntil { breeds.adapter!!.itemCount == 3 && breeds.childCount == 3 }

        // Titles come from the de locale through the store's fallback rule.
        assertEquals(listOf("Deutscher Boxer", "Beagle", "Mops"), titles(breeds).map { it.text.toString() })
        breeds.getChildAt(2).findViewById<View>(R.id.image).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BreedActivity::class.java.name, intent.component!!.className)
        assertEquals("pug", intent.getStringExtra("BREED_ID_EXTRA_PARAM"))
        // The breed screen receives both the id and the localized name.
        assertEquals("Mops", intent.getStringExtra("BREED_NAME_EXTRA_PARAM"))

        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        // Going back to the feed checks that it still holds its 8 items after the switch.
        runUntil { page<FeedFragment>(activity).adapter!!.itemCount == 8 }
    }

    @Test
    fun breedScreenShowsTheBreedAndAllItsPreviews() {
        val main = startMain()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val breeds = page<BreedsFragment>(main)
        runUntil { breeds.childCount == 3 }
        breeds.getChildAt(0).findViewById<View>(R.id.image).performClick()

        // The breed activity is built from the exact intent the tap sent.
        val activity = Robolectric.buildActivity(BreedActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val previews = activity.findViewById<RecyclerView>(R.id.previewList)
        runUntil { previews.adapter!!.itemCount == 4 }
        // Under the default locale, the name shown is Boxer.
        assertEquals("Boxer", activity.findViewById<TextView>(R.id.breedName).text.toString())

        // The third preview opens the wallpaper screen at index 2.
        previews.getChildAt(2).findViewById<View>(R.id.image).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SetupWallpaperActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("PREVIEW_INDEX_EXTRA_PARAM", -1))
        activity.findViewById<View>(R.id.back_button).performClick()
        // The back button finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
