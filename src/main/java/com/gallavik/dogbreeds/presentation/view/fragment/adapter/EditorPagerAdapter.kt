/*
 * Gives a ViewPager three editor fragments for one image URL, all created when the adapter is
 * built and never replaced. Download and set-wallpaper calls are forwarded to the fragment the
 * caller names, so callers pick the editor by method rather than by the pager's position.
 */
package com.gallavik.dogbreeds.presentation.view.fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.gallavik.dogbreeds.presentation.view.fragment.EditorCustomFragment
import com.gallavik.dogbreeds.presentation.view.fragment.EditorFixedFragment
import com.gallavik.dogbreeds.presentation.view.fragment.EditorScrollableFragment

/**
 * The editor's pages: 0 scrolling, 1 fixed, 2 custom, each editing the same image.
 */
class EditorPagerAdapter(fm: FragmentManager, imageUrl: String) :
    FragmentPagerAdapter(fm) {

    private val scrollableEditor = EditorScrollableFragment.createFragment(imageUrl)
    private val fixedEditor = EditorFixedFragment.createFragment(imageUrl)
    private val customEditor = EditorCustomFragment.createFragment(imageUrl)

    /**
     * Any position past 1 falls to the custom editor; the pager asks only for 0 to 2, because
     * getCount is 3.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> scrollableEditor
        1 -> fixedEditor
        else -> customEditor
    }

    override fun getCount(): Int = 3

    fun downloadScrollingEditorImage() = scrollableEditor.downloadImage()

    fun downloadFixedEditorImage() = fixedEditor.downloadImage()

    fun downloadCustomEditorImage() = customEditor.downloadImage()

    /**
     * wallpaperTarget is passed on unchanged, and the editor fragment decides what it means.
     */
    fun setWallpaperScrollingEditorImage(wallpaperTarget: Int) = scrollableEditor.setWallpaper(wallpaperTarget)

    fun setWallpaperFixedEditorImage(wallpaperTarget: Int) = fixedEditor.setWallpaper(wallpaperTarget)

    fun setWallpaperCustomEditorImage(wallpaperTarget: Int) = customEditor.setWallpaper(wallpaperTarget)
}
