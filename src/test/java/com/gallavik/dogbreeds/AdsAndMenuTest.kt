/*
 * Drives the app under Robolectric. It checks the main menu's three entries and where each leads,
 * and that the banner and interstitial start loading when consent lets the app go on, even with no
 * network. It also checks that remote config returns its XML defaults, and how cached native ads
 * are spliced into the breeds list and bound by PreviewAdapter. Each test starts from a fresh app
 * through AppRunner, and the cached ads are cleared after every test.
 */
package com.gallavik.dogbreeds

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.dogbreeds.ad.CacheNativeAd
import com.gallavik.dogbreeds.config.FirebaseRemoteConfigProcessor
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.view.activity.AdsActivity
import com.gallavik.dogbreeds.presentation.view.activity.AutoChangeActivity
import com.gallavik.dogbreeds.presentation.view.activity.BreedActivity
import com.gallavik.dogbreeds.presentation.view.activity.SettingsActivity
import com.gallavik.dogbreeds.presentation.view.fragment.BreedsFragment
import com.gallavik.dogbreeds.presentation.view.fragment.FeedFragment
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.PreviewAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.MuteThisAdListener
import com.google.android.gms.ads.MuteThisAdReason
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The main menu, ads with consent, and remote config; and how native ads join the lists.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAndMenuTest : AppRunner() {

    /** A native ad as the SDK would hand it over, made from its abstract class. */
    class TestNativeAd(private val headline: String) : UnifiedNativeAd() {
        /**
         * Only headline, body, call to action, price, store and star rating carry values, while
         * icon and advertiser return null, which lets the binding test check that a missing
         * asset's view is hidden.
         */
        override fun getHeadline() = headline
        override fun getImages() = emptyList<NativeAd.Image>()
        override fun getBody() = "body of $headline"
        override fun getIcon(): NativeAd.Image? = null
        override fun getCallToAction() = "Install"
        override fun getAdvertiser(): String? = null
        override fun getStarRating() = 4.0
        override fun getStore() = "Store"
        override fun getPrice() = "Free"
        override fun getVideoController(): VideoController? = null
        override fun getAdChoicesInfo(): NativeAd.AdChoicesInfo? = null
        override fun getMediationAdapterClassName(): String? = null
        override fun isCustomMuteThisAdEnabled() = false
        override fun getMuteThisAdReasons() = emptyList<MuteThisAdReason>()
        override fun muteThisAd(reason: MuteThisAdReason?) {}
        override fun setMuteThisAdListener(listener: MuteThisAdListener?) {}
        override fun getExtras() = Bundle()
        override fun destroy() {}
        override fun setUnconfirmedClickListener(listener: UnconfirmedClickListener?) {}
        override fun cancelUnconfirmedClick() {}
        override fun enableCustomClickGesture() {}
        override fun isCustomClickGestureEnabled() = false
        override fun recordCustomClickGesture() {}
        override fun performClick(bundle: Bundle?) {}
        override fun recordImpression(bundle: Bundle?) = false
        override fun reportTouchEvent(bundle: Bundle?) {}
        override fun getMediaContent(): MediaContent? = null
        override fun zzjo(): Any = com.google.android.gms.dynamic.ObjectWrapper.wrap(this)
        override fun zzjt(): Any? = null
        override fun getResponseInfo(): ResponseInfo? = null
        override fun setOnPaidEventListener(listener: OnPaidEventListener?) {}
    }

    /**
     * Clears CacheNativeAd after each test, so ads added here never reach a later test's lists.
     */
    @After
    fun dropAds() = CacheNativeAd.clear()

    /** AdsActivity's interstitial, which it keeps to itself. */
    private val interstitial = AdsActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }

    @Test
    fun menuRatesOpensAutoChangeAndSettings() {
        val activity = startMain()
        activity.findViewById<View>(R.id.menu_button).performClick()
        // The menu button opens a PopupMenu, and ShadowPopupMenu returns the last one shown, so
        // its items can be looked up by id.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val items = listOf(R.id.menu_rate_us, R.id.menu_auto_change, R.id.menu_settings).map { popup.menu.findItem(it) }
        assertEquals(listOf("Rate us", "Auto change", "Settings"), items.map { it.title.toString() })

        // Each item is clicked and the activity it started is taken at once, so started lines up
        // with items by index.
        val started = items.map {
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(it)
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(Intent.ACTION_VIEW, started[0].action)
        // The rate entry opens the store page for the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.gallavik.dogbreeds"), started[0].data)
        assertEquals(AutoChangeActivity::class.java.name, started[1].component!!.className)
        assertEquals(SettingsActivity::class.java.name, started[2].component!!.className)
        // Launching SettingsActivity with the exact intent the menu sent checks that it accepts
        // that intent and stays open.
        assertFalse(Robolectric.buildActivity(SettingsActivity::class.java, started[2]).setup().get().isFinishing)

        // Without an app for store links, rate us opens nothing.
        shadowOf(activity.application).checkActivities(true)
        // The click must return normally even though the market intent now has no handler.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(items[0])
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun consentLetsTheAppGoOnWithoutAdsAndBackLoadsTheInterstitial() {
        val main = startMain()
        val breeds = page<BreedsFragment>(main)
        // Three items, one per sample breed, show that the list was filled; the ad cache is still
        // empty, so the feed below holds only previews, view type 0.
        runUntil { breeds.adapter!!.itemCount == 3 }
        // The banner is already loading by the time the breeds list is filled.
        assertTrue(main.findViewById<AdView>(R.id.adView).isLoading)
        assertTrue(page<FeedFragment>(main).let { feed -> (0 until feed.adapter!!.itemCount).all { feed.adapter!!.getItemViewType(it) == 0 } })
        assertFalse(main.isRewardedAdLoaded())

        // BreedActivity is built from the intent made by its own factory, for pug, which the
        // sample serves with 2 previews.
        val breed = Robolectric.buildActivity(BreedActivity::class.java, BreedActivity.createCallingIntent(main,
            BreedPreviewData(title = "Pug", breedId = "pug"))).setup().get()
        runUntil { breed.findViewById<RecyclerView>(R.id.previewList).adapter!!.itemCount == 2 }
        // Pressing back is what starts the interstitial load, which is read from the private field
        // through reflection.
        breed.onBackPressed()
        assertTrue((interstitial.get(breed) as InterstitialAd).isLoading)
    }

    @Test
    fun withoutNetworkTheConsentLookupFailsAndTheAppGoesOn() {
        val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE)
        // With no active network the consent lookup fails; the test checks only that the
        // interstitial is still created and the activity stays open.
        shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(null)
        val main = startMain()
        runUntil { interstitial.get(main) != null }
        assertFalse(main.isFinishing)
    }

    @Test
    fun remoteConfigAnswersTheXmlDefaults() {
        with(FirebaseRemoteConfigProcessor) {
            // In order, these are the breed, feed and wallpaper ad offsets as Longs, then the
            // interstitial and ad switches; the Long boxing must match for the list comparison to
            // pass.
            assertEquals(listOf<Any>(4L, 6L, 3L, true, true), listOf(getOffsetBreed(), getOffsetFeed(), getOffsetWall(), enableInterstitial(), enableAd()))
        }
    }

    @Test
    fun nativeAdsGoEveryOffsetPositionsFromTheLastAdBackwardsAndAreBound() {
        val main = startMain()
        // The fragment is taken here rather than its RecyclerView, because setItems and items
        // belong to the fragment.
        val breeds = main.mainFragment!!.childFragmentManager.fragments.first { it is BreedsFragment } as BreedsFragment
        val data = (0 until 16).map { BreedPreviewData(breedId = "b$it") }
        // With an empty ad cache, setItems keeps the 16 previews exactly as given.
        breeds.setItems(data)
        assertEquals(data, breeds.items)

        val ads = listOf(TestNativeAd("A"), TestNativeAd("B"))
        ads.forEach { CacheNativeAd.add(it) }
        breeds.setItems(data)
        val items = breeds.items
        // 16 previews plus 4 ads; with an offset of 4, the slots at 4, 8, 12 and 16 each take a
        // cached ad.
        assertEquals(20, items.size)
        // Filling from the last slot backwards and cycling through the cache gives A at 16, B at
        // 12, A at 8 and B at 4.
        assertEquals(listOf(ads[1], ads[0], ads[1], ads[0]), listOf(4, 8, 12, 16).map { items[it] })
        // The previews keep their order around the ads.
        assertEquals(data, items.filterIsInstance<BreedPreviewData>())

        val adapter = PreviewAdapter(main).apply { setBreedPreviewData(items) }
        // AdsAdapter's view type split: position 0 is a preview (0) and position 4 is an ad (1).
        assertEquals(listOf(0, 1), listOf(0, 4).map { adapter.getItemViewType(it) })
        // A RecyclerView with a layout manager serves as the parent when the ad's holder is
        // created for view type 1.
        val list = RecyclerView(main).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(main) }
        val holder = adapter.createViewHolder(list, 1)
        adapter.bindViewHolder(holder, 4)
        // Binding ad B through populateAdView fills its headline, its generated body and its call
        // to action.
        assertEquals(listOf("B", "body of B", "Install"), listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action).map {
            holder.itemView.findViewById<TextView>(it).text.toString()
        })
        // TestNativeAd's advertiser is null, so populateAdView hides that view.
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.ad_advertiser).visibility)
    }
}
