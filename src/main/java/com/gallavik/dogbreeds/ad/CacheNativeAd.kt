/*
 * Keeps loaded native ads in one list shared by the process; getList returns a copy, so later add
 * or clear calls leave an earlier result unchanged.
 */
package com.gallavik.dogbreeds.ad

import com.google.android.gms.ads.formats.UnifiedNativeAd

object CacheNativeAd {
    private val listNativeAds: MutableList<UnifiedNativeAd> = mutableListOf()

    fun add(item: UnifiedNativeAd) {
        listNativeAds.add(item)
    }

    fun clear() {
        listNativeAds.clear()
    }

    fun getList(): List<UnifiedNativeAd> = listNativeAds.toList()
}
