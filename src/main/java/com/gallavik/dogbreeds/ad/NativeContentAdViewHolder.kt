/*
 * Holds a RecyclerView row that shows a native ad. When the holder is built, it finds the
 * UnifiedNativeAdView in the row and registers each child asset view with it. Code that binds an
 * ad later can then fill those registered views and have them tracked.
 */
package com.gallavik.dogbreeds.ad

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.gallavik.dogbreeds.R

class NativeContentAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        // The row layout must hold a UnifiedNativeAdView with id ad_content; if findViewById
        // returns null, this non-null assignment throws.
        val adView: UnifiedNativeAdView = view.findViewById(R.id.ad_content)

        // Every lookup below searches inside adView, so each asset id must sit within the
        // ad_content view and not elsewhere in the row.
        adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)

        // Register the view used for each individual asset.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
    }
}
