package com.gallavik.dogbreeds.presentation.view.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * Base of the lists that mix breed previews (view type 0) with native ads (view type 1).
 */
abstract class AdsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list that AdsNativeFragment.items gives: BreedPreviewData and UnifiedNativeAd mixed.
     */
    protected var objects: List<Any> = emptyList()

    /**
     * The position the list opens at; the presenters put the chosen preview first.
     */
    val startPosition: Int = 0

    /**
     * Only stores the list; nothing is notified here, so the caller must announce the change.
     */
    fun setBreedPreviewData(objects: List<Any>) {
        this.objects = objects
    }

    override fun getItemCount(): Int = objects.size

    /**
     * Anything that is not a native ad, even an unexpected object, is drawn as a preview.
     */
    override fun getItemViewType(position: Int): Int = if (objects[position] is UnifiedNativeAd) 1 else 0

    /**
     * Fills the asset views that NativeContentAdViewHolder registered; an asset the ad lacks hides
     * its view.
     */
    protected fun populateAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        showText(adView.headlineView, nativeAd.headline)
        showText(adView.bodyView, nativeAd.body)
        showText(adView.callToActionView, nativeAd.callToAction)
        showText(adView.priceView, nativeAd.price)
        showText(adView.storeView, nativeAd.store)
        showText(adView.advertiserView, nativeAd.advertiser)

        val icon = nativeAd.icon
        // Visibility is set both ways on every bind, so a reused row never keeps a previous ad's
        // state.
        adView.iconView.visibility = if (icon == null) View.GONE else View.VISIBLE
        icon?.let { (adView.iconView as ImageView).setImageDrawable(it.drawable) }

        val starRating = nativeAd.starRating
        adView.starRatingView.visibility = if (starRating == null) View.GONE else View.VISIBLE
        starRating?.let { (adView.starRatingView as RatingBar).rating = it.toFloat() }

        adView.setNativeAd(nativeAd)
    }

    private fun showText(view: View, text: String?) {
        // The text is set even when null, so a reused view keeps no older ad's text.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
        (view as TextView).text = text
    }
}
