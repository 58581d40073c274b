/*
 * Backs the main ViewPager with two fragments made once with the adapter, Feed at position 0 and
 * Breeds at 1, and reads each tab title from the string resource at the same index.
 */
package com.gallavik.dogbreeds.presentation.view.fragment.adapter

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.view.fragment.BreedsFragment
import com.gallavik.dogbreeds.presentation.view.fragment.FeedFragment

/**
 * The main screen's tabs: Feed, then Breeds. getItem returns the page instances the pager shows.
 */
class MainPagerAdapter(fm: FragmentManager, private val resources: Resources) :
    FragmentPagerAdapter(fm) {

    private val pages = listOf<Fragment>(FeedFragment(), BreedsFragment())

    /**
     * Must stay index-aligned with pages, since getPageTitle reads both lists by the same
     * position.
     */
    private val titles = intArrayOf(R.string.feed, R.string.breeds)

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = resources.getString(titles[position])
}
