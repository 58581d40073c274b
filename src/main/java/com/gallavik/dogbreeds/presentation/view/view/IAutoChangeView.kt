/*
 * Declares the screen operations for setting up automatic wallpaper changes: the auto-change
 * switch, an only-lock-screen option, install format, a category choice built from
 * AutoWallpaperChangeHelper.CategoryInfo, and the change span. Most controls come as show/hide or
 * enable/disable pairs, so the implementer holds that visual state and callers must toggle each
 * part explicitly.
 */
package com.gallavik.dogbreeds.presentation.view.view

import com.gallavik.dogbreeds.presentation.tools.AutoWallpaperChangeHelper

interface IAutoChangeView {

    fun setCategorySubtitle(categorySubtitleText: String)

    fun setAutoChangerSwitchUncheked()
    fun setAutoChangerSwitchChecked()

    fun hideOnlyLockScreenLayout()
    fun showOnlyLockScreenLayout()

    fun disableOnlyLockScreenButton()
    fun enableOnlyLockScreenButton()

    fun enableInstallFormatButton()
    fun disableInstallFormatButton()
    fun hideInstallFormat()
    fun setInstallFormat(installFormat: Int)

    fun setOnlyLockChecked(checked: Boolean)

    fun hideCategorySelectorLayout()
    fun showCategorySelectorLayout()

    fun hideCategoryLayout()
    fun showCategoryLayout()

    fun setAvailableCategories(categories: List<AutoWallpaperChangeHelper.CategoryInfo>)

    fun hideCategoriesSubtitle()
    fun showCategoriesSubtitle()
    fun showAllImagesSubtitle()
    fun hideAllImagesSubtitle()

    fun enableWallpaperFromButton()
    fun disableWallpaperFromButton()

    fun disableCategoryButton()
    fun enableCategoryButton()

    fun enableSpanButton()
    fun disableSpanButton()

    /**
     * selectSpan and setSpanTitle both take the span as a plain Int, so callers must pass the same
     * encoding to both.
     */
    fun selectSpan(span: Int)
    fun hideSpanSelector()
    fun setSpanTitle(span: Int)
    fun showSpanSelector()

    fun closeActivity()
}
