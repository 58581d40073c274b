/*
 * Base activity for screens that show ads. On every resume it looks up the user's consent status
 * and, for requests in the EEA or of unknown location, sets consent flags on the mediation
 * networks. It may also show the consent form. It then reaches initAds through updateUI, which
 * initializes MobileAds and preloads an interstitial and a rewarded ad. The consentValue flag, set
 * along that path, decides in getAdRequest whether every ad request is non-personalized.
 * Subclasses call showAd, loadBanner and loadNativeAd. Native ads collect in CacheNativeAd, and
 * the fragment in fragmentContainer is told to refresh as each one arrives.
 */
package com.gallavik.dogbreeds.presentation.view.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.adcolony.sdk.AdColonyAppOptions
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.metadata.MetaData
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.ad.CacheNativeAd
import com.gallavik.dogbreeds.config.FirebaseRemoteConfigProcessor
import com.gallavik.dogbreeds.presentation.view.fragment.AdsNativeFragment
import com.gallavik.dogbreeds.presentation.view.fragment.MainFragment

import java.net.MalformedURLException
import java.net.URL

abstract class AdsActivity : BaseActivity() {
    companion object {
        /**
         * Batch size that loadNativeAd() asks the AdLoader for, so one call requests 5 native ads.
         */
        const val NUMBER_OF_ADS = 5
    }

    /**
     * Assigned only when an EEA or unknown-location user has no personalized or non-personalized
     * status yet; the form listener reads it back to show the form once it has loaded.
     */
    private lateinit var form: ConsentForm
    /**
     * Replaced on each initAds call; until the first consent callback it is unset, which is why
     * showAd checks isInitialized.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mAdListner: AdListner
    var isShowResume: Boolean = true
    /**
     * Null until initAds runs; isRewardedAdLoaded reports false and showReward does nothing while
     * it is null.
     */
    private var rewardedAd:RewardedAd?=null
    /**
     * True means personalized requests; checkConsent resets it to false first, so requests made
     * before the consent result arrives carry the non-personalized extra.
     */
    private var consentValue=true
    var pubId = ""
        private set

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // Read here so that the consent lookup started from onResume, which always follows
        // onCreate, has the publisher id.
        this.pubId = getString(R.string.admob_pub_id)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the consent lookup and initAds, with fresh ad objects, repeat
        // each time the activity returns to the foreground.
        checkConsent()
        IronSource.onResume(this)
    }

    public override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    private fun checkConsent() {
        // Registers a test device with the consent SDK before the lookup, so that device is
        // treated as a test device for consent.
        ConsentInformation.getInstance(this)
            .addTestDevice("747D13CF687C56079A44498ECCA04683")

        consentValue=false
        val consentInformation = ConsentInformation.getInstance(this)
        consentInformation.requestConsentInfoUpdate(
            arrayOf(pubId),
            object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                    // User's consent status successfully updated.
                    val consentInformation: ConsentInformation =
                        ConsentInformation.getInstance(this@AdsActivity)

                    // For EEA or unknown locations, consent is set on AdColony, AppLovin,
                    // IronSource and Unity before the status is read; elsewhere updateUI runs with
                    // consentValue still false from the reset above.
                    if (consentInformation.isRequestLocationInEeaOrUnknown) {
                        val appOptions = AdColonyMediationAdapter.getAppOptions()
                        appOptions.setGDPRConsentString("1")
                        appOptions.isGDPRRequired = true
                        AppLovinPrivacySettings.setHasUserConsent(true, this@AdsActivity.applicationContext)
                        IronSource.setConsent(true)
                        val metaData = MetaData(this@AdsActivity.applicationContext)
                        metaData.set("gdpr.consent", true)
                        metaData.commit()

                        // A stored choice goes straight to ad setup; any other status, such as
                        // UNKNOWN, loads the form and waits for it to close.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            consentValue = true
                            updateUI()
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            consentValue = false
                            updateUI()
                        } else {
                            // A malformed link is logged and becomes a null URL passed to the form
                            // builder.
                            val privacyUrl = try {
                                URL(getString(R.string.gdpr_link))
                            } catch (e: MalformedURLException) {
                                e.printStackTrace()
                                null
                            }

                            // Assigned before load() so that onConsentFormLoaded can show this
                            // same form.
                            form = ConsentForm.Builder(this@AdsActivity, privacyUrl)
                                .withListener(object : ConsentFormListener() {
                                    override fun onConsentFormLoaded() {
                                        form.show()
                                    }

                                    // Any closing status other than NON_PERSONALIZED, UNKNOWN
                                    // included, turns on personalized requests.
                                    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean?) {
                                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                            consentValue = false
                                            updateUI()
                                        } else {
                                            consentValue = true
                                            updateUI()
                                        }
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build()
                            form.load()
                        }
                    } else {
                        updateUI()
                    }
                }

                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    // A failed consent lookup, for example offline, goes on with consentValue left
                    // false, so ads are non-personalized.
                    updateUI()
                }
            })
    }
    /**
     * Open hook for subclasses; initAds is reached only through here, so an override that skips
     * super leaves the ads uninitialized.
     */
    protected open fun updateUI() {
        initAds()
    }

    private fun initAds() {
        MobileAds.initialize(this.applicationContext, this.getString(R.string.admob_app_id))
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = this.getString(R.string.admob_interstitial_key)
        // The listener shows the interstitial as soon as it loads, so loading it, as showAd does,
        // is what puts it on screen.
        mAdListner = AdListner(mInterstitialAd)
        mInterstitialAd.adListener = mAdListner


        // A new rewarded ad is built and loaded with the current consent setting; the load
        // callbacks ignore both outcomes.
        rewardedAd= RewardedAd(this, getString(R.string.admob_video))
        val adLoadCallback = object: RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                // Ad failed to load.
            }
        }
        rewardedAd?.loadAd(getAdRequest(), adLoadCallback)
    }

    /**
     * Returns false both when no rewarded ad exists yet and when one exists but has not finished
     * loading.
     */
    fun isRewardedAdLoaded():Boolean{
        rewardedAd?.let {
            return it.isLoaded
        }
        return false
    }

    fun showReward(callback: RewardedAdCallback){
        rewardedAd?.show(this, callback)
    }

    /**
     * When consent is off, the "npa" = "1" extras for the AdMob adapter mark the request
     * non-personalized. Both branches register the same test device.
     */
    private fun getAdRequest(): AdRequest {
        return if (!consentValue) {
            val extras = Bundle()
            extras.putString("npa", "1")

            AdRequest.Builder()
                .addTestDevice("747D13CF687C56079A44498ECCA04683")
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } else {
            AdRequest.Builder()
                .addTestDevice("747D13CF687C56079A44498ECCA04683")
                .build()
        }
    }

    /**
     * Shows the wrapped interstitial the moment it finishes loading.
     */
    private class AdListner(private val interstial: InterstitialAd) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            interstial.show()
        }
    }

    /**
     * Loads the interstitial when both remote flags are on; its listener shows it once loaded.
     * Before initAds there is none to load.
     */
    fun showAd() {
       if (FirebaseRemoteConfigProcessor.enableAd() && FirebaseRemoteConfigProcessor.enableInterstitial()
           && this::mInterstitialAd.isInitialized)
           mInterstitialAd.loadAd(getAdRequest())
    }

    /**
     * Does nothing to the banner when the layout has no adView, but the id event is still logged,
     * with a null unit id.
     */
    fun loadBanner() {
        val myAd = findViewById<AdView>(R.id.adView)
        myAd?.loadAd(getAdRequest())


        // The same bundle is logged now as the banner id and again with each click.
        val banner = Bundle().apply {
            putString("banner", myAd?.adUnitId)
        }.also {
            FirebaseAnalytics.getInstance(this).logEvent("ad_banner_id", it)
        }

        myAd?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                FirebaseAnalytics.getInstance(this@AdsActivity).logEvent("ad_banner_click", banner)
            }
        })
    }

     /**
      * Built lazily on the first native load and reused for every later batch.
      */
     private var adLoader: AdLoader? = null

    protected fun loadNativeAd() {
        loadNativeAd(NUMBER_OF_ADS)
    }

    /**
     * Example: with 5 ads cached and the loader idle, calling this destroys all 5, empties the
     * cache and requests 5 new ones. While a load is in flight, the call is ignored.
     */
    private fun loadNativeAd(adLoadCount: Int) {
        if (adLoader == null) {
            val builder = AdLoader.Builder(this, getString(R.string.ad_native_id))

            val videoOptions = VideoOptions.Builder()
                    .setStartMuted(false)
                    .build()

            val navOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build()

            builder.withNativeAdOptions(navOptions)

            // Called once per loaded ad, so a batch of 5 refreshes the fragment up to 5 times.
            builder.forUnifiedNativeAd { unifiedNativeAd ->
                CacheNativeAd.add(unifiedNativeAd)
                insertAdsInItems()
                updateAdapter()
            }

            // Load failures are only reported to analytics with their error code; nothing retries.
            val adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    val params = Bundle()
                    params.putInt("feed_code", errorCode)
                    FirebaseAnalytics.getInstance(applicationContext).logEvent("adLoader_feed_error", params)
                }
            }

            adLoader = builder.withAdListener(adListener).build()
        }

        // The loader is built just above, so it is null here only if build() returned null.
        adLoader?.let { loader ->
            if (!loader.isLoading) {
                if (CacheNativeAd.getList().isNotEmpty()) {
                    for (item in CacheNativeAd.getList()) {
                        item.destroy()
                    }
                    CacheNativeAd.clear()
                }
                loader.loadAds(getAdRequest(), adLoadCount)
            }
        }
    }

    /**
     * Returns the shared cache, which is emptied and refilled on each new batch.
     */
    fun getNativeAds(): List<UnifiedNativeAd> {
        return CacheNativeAd.getList()
    }

    /**
     * Only AdsNativeFragment and MainFragment react; any other fragment, or none, is ignored.
     */
    private fun updateAdapter() {
        val fragment = getAdsFragment()
        if(fragment is AdsNativeFragment) {fragment.updateAdapter()}
        if(fragment is MainFragment) {fragment.updateContent()}
    }

    /**
     * Runs before updateAdapter for each loaded ad, so an AdsNativeFragment updates its items
     * before its adapter.
     */
    private fun insertAdsInItems() {
        val fragment = getAdsFragment()
        if(fragment is AdsNativeFragment) { fragment.updateItems() }
        if(fragment is MainFragment) {fragment.updateContent() }
    }

    /**
     * Returns null when fragmentContainer holds no fragment.
     */
    private fun getAdsFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    }
}
