/*
 * Feeds a RecyclerView whose items are wallpaper views mixed with native ad views, both drawn from
 * the objects list of AdsAdapter. A breed item shows one image loaded with Glide and keeps a
 * second URL in its holder. Its download, set-wallpaper and editor buttons pass that URL to the
 * SetupWallpaperButtonsListener. Ad items find a UnifiedNativeAdView inside their layout and fill
 * it through populateAdView. getItemImageUrl lets callers read an item's preview URL by position
 * without binding it.
 */
package com.gallavik.dogbreeds.presentation.view.fragment.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.ad.NativeContentAdViewHolder
import com.gallavik.dogbreeds.domain.data.BreedPreviewData

class SetupWallpaperPagerAdapter(private val context: Context) : AdsAdapter() {

    /**
     * Written both directly, since it is internal, and through setDownloadButtonsListener; while
     * it is null, button clicks do nothing.
     */
    internal var setupWallpaperButtonsListener: SetupWallpaperButtonsListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 1 gets the wallpaper layout, matching the else branch of
        // onBindViewHolder.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.fragment_wallpaper, viewGroup, false)
                ViewHolder(view)
            }
            1->{
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.ad_content_centre, viewGroup, false)
                NativeContentAdViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.fragment_wallpaper, viewGroup, false)
                ViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)){
            0->{
                // The medium preview is shown on the page, and the full image URL is handed to the
                // buttons.
                val (_, _, previewMediumImageUrl, imageUrl) = objects[position] as BreedPreviewData
                holder as ViewHolder
                // Replaced on every bind, so the buttons of a recycled holder report the item the
                // holder now shows.
                holder.imageUrl = imageUrl
                // Reset before loading so a recycled holder does not show the previous item's
                // image.
                holder.wallpaperImage.setImageResource(R.drawable.default_image)
                // Using the application context ties the load to the app's lifecycle rather than
                // to a screen's.
                Glide.with(context.applicationContext)
                    .load(previewMediumImageUrl)
                    .placeholder(R.drawable.default_image)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Ignore the image if the holder has been rebound to another item meanwhile
                            if (holder.adapterPosition == position) {
                                holder.wallpaperImage.setImageDrawable(resource)
                            }
                        }
                    })
            }
            1->{
                // Unlike PreviewAdapter, here the ad view sits inside ad_content_centre under
                // R.id.ad_content rather than being the layout's root.
                holder.itemView.findViewById<UnifiedNativeAdView>(R.id.ad_content).let {
                    populateAdView(objects[position] as UnifiedNativeAd,it)
                }
            }
            else->{
                // Positional destructuring: the third component is loaded into the view and the
                // fourth is handed to the buttons.
                val (_, _, previewMediumImageUrl, imageUrl) = objects[position] as BreedPreviewData
                holder as ViewHolder
                holder.imageUrl = imageUrl
                holder.wallpaperImage.setImageResource(R.drawable.default_image)
                Glide.with(context.applicationContext)
                    .load(previewMediumImageUrl)
                    .placeholder(R.drawable.default_image)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Example: a holder bound at position 2 and rebound at position 5
                            // before the load ends sees adapterPosition 5, so the drawable meant
                            // for position 2 is dropped.
                            if (holder.adapterPosition == position) {
                                holder.wallpaperImage.setImageDrawable(resource)
                            }
                        }
                    })
            }
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var wallpaperImage: ImageView = itemView.findViewById(R.id.wallpaperImage)
        /**
         * Read when a button is clicked rather than when the listener is set, so each click
         * reports the URL from the latest bind.
         */
        var imageUrl = ""

        init {
            itemView.findViewById<View>(R.id.downloadButton).setOnClickListener {
                setupWallpaperButtonsListener?.onDownloadButtonClick(imageUrl)
            }
            itemView.findViewById<View>(R.id.setWallpaperButton).setOnClickListener {
                setupWallpaperButtonsListener?.onSetWallpaperButtonClick(imageUrl)
            }
            itemView.findViewById<View>(R.id.editorButton).setOnClickListener {
                setupWallpaperButtonsListener?.onEditorButtonClick(imageUrl)
            }
        }

    }

    /**
     * Returns the medium preview URL, not the big image the page displays; null where the position
     * holds no breed, such as before the data arrives or on an ad page.
     */
    fun getItemImageUrl(position: Int): String? {
        // getOrNull handles a position past the end and the safe cast handles an ad, so neither
        // case throws.
        return (objects.getOrNull(position) as? BreedPreviewData)?.previewMediumImageUrl
    }

    fun setDownloadButtonsListener(setupWallpaperButtonsListener: SetupWallpaperButtonsListener?) {
        this.setupWallpaperButtonsListener = setupWallpaperButtonsListener
    }

    interface SetupWallpaperButtonsListener {
        fun onDownloadButtonClick(imageUrl: String)
        fun onSetWallpaperButtonClick(imageUrl: String)
        fun onEditorButtonClick(imageUrl: String)
    }
}
