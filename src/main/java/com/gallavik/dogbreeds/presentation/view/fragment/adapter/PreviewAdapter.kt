/*
 * Binds a RecyclerView list that mixes breed preview rows with native ad rows, both taken from the
 * objects list inherited from AdsAdapter. onCreateViewHolder picks a layout by view type, and
 * onBindViewHolder fills it. Type 1 goes to populateAdView, while any other type shows a title and
 * a Glide-loaded image. Each breed holder sets its click listener once, and clicks go through
 * onPreviewImageClick to whatever listener setListener last stored. Title visibility is read from
 * breedTitlesEnabled at bind time, so enableTitle affects only rows bound afterwards.
 */
package com.gallavik.dogbreeds.presentation.view.fragment.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.ad.NativeContentAdViewHolder
import com.gallavik.dogbreeds.domain.data.BreedPreviewData

class PreviewAdapter(private val context: Context) : AdsAdapter() {

    /**
     * Null until setListener is called; while it is null, image clicks are dropped in
     * onPreviewImageClick.
     */
    private var imageClickListener: ImageClickListener? = null
    private var breedTitlesEnabled = false

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // View type 1 gets the ad layout and every other value gets the breed row, so the casts in
        // onBindViewHolder hold only if getItemViewType matches what objects holds at that
        // position.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.preview_list_row, viewGroup, false)
                ViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.ad_content, viewGroup, false)
                NativeContentAdViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.preview_list_row, viewGroup, false)
                ViewHolder(view)
            }
        }
    }

    fun setListener(imageClickListener: ImageClickListener?) {
        this.imageClickListener = imageClickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            0 -> {

                holder as ViewHolder
                // Destructuring is positional: the first two components of BreedPreviewData become
                // the title and the URL that is loaded.
                val (title, previewMediumImageUrl) = objects[position] as BreedPreviewData

                // Both branches set visibility because holders are recycled, and a row left
                // VISIBLE by an earlier bind would otherwise keep showing its title.
                if (breedTitlesEnabled) {
                    holder.title.text = title
                    holder.title.visibility = View.VISIBLE
                } else {
                    holder.title.visibility = View.GONE
                }

                // Clears the previous item's image from a recycled holder so it is not shown while
                // the new load runs.
                holder.image.setImageResource(R.drawable.default_image)
                Glide.with(context)
                    .load(previewMediumImageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.default_image))
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Ignore the image if the holder has been rebound to another item meanwhile
                            if (holder.adapterPosition == position) {
                                holder.image.setImageDrawable(resource)
                            }
                        }
                    })
            }

            1 -> {
                // The cast holds only if the ad layout's root view is itself a
                // UnifiedNativeAdView.
                populateAdView(objects[position] as UnifiedNativeAd,
                    holder.itemView as UnifiedNativeAdView)
            }

            else -> {
                holder as ViewHolder
                val (title, previewMediumImageUrl) = objects[position] as BreedPreviewData

                if (breedTitlesEnabled) {
                    holder.title.text = title
                    holder.title.visibility = View.VISIBLE
                } else {
                    holder.title.visibility = View.GONE
                }

                holder.image.setImageResource(R.drawable.default_image)
                Glide.with(context)
                    .load(previewMediumImageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.default_image))
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Example: a holder bound at position 3 is recycled and rebound at
                            // position 10 before this load finishes; adapterPosition is then 10,
                            // so the late drawable is dropped.
                            if (holder.adapterPosition == position) {
                                holder.image.setImageDrawable(resource)
                            }
                        }
                    })
            }
        }
    }

    /**
     * enableTitle(true) makes rows show their titles.
     */
    fun enableTitle(enable: Boolean) {
        breedTitlesEnabled = enable
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(R.id.title)

        init {
            // adapterPosition is read at click time, so the click reports the item currently bound
            // rather than the one bound when the listener was set; a row with no position yet,
            // while a change waits for layout, reports nothing.
            image.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Both the list lookup and the cast use the position at click time, so that
                    // row must still hold BreedPreviewData.
                    onPreviewImageClick(objects[adapterPosition] as BreedPreviewData)
                }
            }
        }
    }

    /**
     * Routes a click from an inner ViewHolder to the current listener, so a listener replaced
     * after binding still receives later clicks.
     */
    internal fun onPreviewImageClick(breedPreviewData: BreedPreviewData) {
        imageClickListener?.onPreviewImageClick(breedPreviewData)
    }

    interface ImageClickListener {
        fun onPreviewImageClick(breedPreviewData: BreedPreviewData)
    }

}
