/*
 * Keeps a list of breed previews and mixes the host activity's native ads into it for a vertical
 * staggered grid. setItems or updateItems rebuild items from the stored previews, and subclasses
 * then push items to their adapter in updateAdapter. layoutManager exists only after onCreateView
 * here has run.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.view.activity.AdsActivity

abstract class AdsNativeFragment : BaseFragment() {
    private var mutableItems: MutableList<Any> = ArrayList()
    private val mBreeds: MutableList<BreedPreviewData> = ArrayList()
    open val spanCount: Int
        get() = 1

    abstract val offset: Int
    abstract fun updateAdapter()
    abstract fun updateContent()

    lateinit var layoutManager: RecyclerView.LayoutManager

    val items: List<Any>
        get() = mutableItems

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun setItems(breedPreviewData: List<BreedPreviewData>) {
        mBreeds.clear()
        mBreeds.addAll(breedPreviewData)
        insertAdsInItems()
    }


    fun updateItems() {
        insertAdsInItems()
    }

    /**
     * Builds a fresh list each time, so a list handed out earlier by items keeps its old contents.
     * Example: offset 3, 10 previews, 2 ads: the loop runs while index < 13, inserting at 3, 6, 9
     * and 12 and taking ads at indices 1, 0, 1, 0, giving 14 items.
     */
    private fun insertAdsInItems() {

        val nativeAds = nativeAds
        mutableItems = ArrayList()
        mutableItems.addAll(mBreeds)
        if (nativeAds.isEmpty()) {
            return
        }

        // Ads loaded, add them to the items list at the specified interval
        val offset = offset
        var index = offset
        var i = nativeAds.size - 1
        while (index < mBreeds.size + mBreeds.size / offset) {
            val ad = nativeAds[i]!!
            mutableItems.add(index, ad)

            index += offset
            i = if (i == 0) nativeAds.size - 1 else i - 1
        }

    }

    /**
     * Only an AdsActivity host supplies ads; with any other host the list is empty, so items
     * equals the previews.
     */
    private val nativeAds: List<*>
        get() {
            val activity = activity
            return if (activity is AdsActivity)
                activity.getNativeAds()
            else emptyList<UnifiedNativeAd>()
        }
}
