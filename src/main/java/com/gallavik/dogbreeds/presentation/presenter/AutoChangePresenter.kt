/*
 * Drives the auto wallpaper change settings screen. The presenter keeps no setting of its own:
 * each handler reads or writes AutoWallpaperChangeHelper, and most then call updateLayout, which
 * rereads every setting and repaints the whole view. setView must come before initialize for the
 * first repaint to reach a view. Every view call uses ?., so after destroy the handlers still
 * change settings but draw nothing.
 */
package com.gallavik.dogbreeds.presentation.presenter

import android.text.TextUtils

import com.gallavik.dogbreeds.presentation.tools.AutoWallpaperChangeHelper
import com.gallavik.dogbreeds.presentation.tools.PlatformHelper
import com.gallavik.dogbreeds.presentation.view.view.IAutoChangeView

class AutoChangePresenter : Presenter {

    /**
     * Null until setView and again after destroy; calls made while it is null are silently
     * skipped.
     */
    private var autoChangeView: IAutoChangeView? = null

    override fun pause() {}

    override fun resume() {}

    override fun destroy() {
        autoChangeView = null
    }

    fun initialize() {
        updateLayout()
    }

    fun setView(autoChangeView: IAutoChangeView) {
        this.autoChangeView = autoChangeView
    }

    /**
     * Inverts whatever is stored; the switch handler below sets the value from the switch instead.
     */
    fun onAutoChangerButtonClicked() {
        val isEnabled = AutoWallpaperChangeHelper.isEnabled
        AutoWallpaperChangeHelper.isEnabled = !isEnabled
        updateLayout()
    }

    fun onAutoChangerSwitchChanged(checked: Boolean) {
        AutoWallpaperChangeHelper.isEnabled = checked
        updateLayout()
    }

    /**
     * Redraws everything from the helper's current values, so any handler can call it without
     * tracking what changed.
     */
    private fun updateLayout() {
        val isEnabled = AutoWallpaperChangeHelper.isEnabled
        if (isEnabled) {
            autoChangeView?.setAutoChangerSwitchChecked()
            autoChangeView?.enableWallpaperFromButton()
        } else {
            autoChangeView?.setAutoChangerSwitchUncheked()
            autoChangeView?.disableWallpaperFromButton()
        }

        val imageSource = AutoWallpaperChangeHelper.imageSource
        if (imageSource == AutoWallpaperChangeHelper.IMAGE_FROM_CATEGORIES) {
            autoChangeView?.showCategoryLayout()
            autoChangeView?.showCategoriesSubtitle()
            autoChangeView?.hideAllImagesSubtitle()

            // The category button is enabled only when auto change is on and categories are the
            // source; with the all-images source it is hidden and its enablement left alone.
            if (isEnabled) {
                autoChangeView?.enableCategoryButton()
            } else {
                autoChangeView?.disableCategoryButton()
            }
        } else {
            autoChangeView?.hideCategoryLayout()
            autoChangeView?.hideCategoriesSubtitle()
            autoChangeView?.showAllImagesSubtitle()
        }

        // Joins the titles of active categories with commas. For example, with A, B and C where
        // only A and C are active, the result is "A, C"; with none active the subtitle is empty.
        var categories = ""
        for (category in AutoWallpaperChangeHelper.categories) {
            if (category.active.not()) {
                continue
            }

            categories = if (TextUtils.isEmpty(categories)) category.title else categories + ", " + category.title
        }
        autoChangeView?.setCategorySubtitle(categories)
        autoChangeView?.setAvailableCategories(AutoWallpaperChangeHelper.categories)

        // The lock-screen-only option is shown only when the platform helper reports lock-screen
        // wallpaper support.
        if (PlatformHelper.isLockScreenWallpappersSupported()) {
            autoChangeView?.showOnlyLockScreenLayout()
        } else {
            autoChangeView?.hideOnlyLockScreenLayout()
        }

        // Span, install format and lock-only values are always displayed, but their buttons follow
        // the enabled flag.
        val span = AutoWallpaperChangeHelper.span
        autoChangeView?.setSpanTitle(span)
        autoChangeView?.selectSpan(span)
        if (isEnabled) {
            autoChangeView?.enableSpanButton()
        } else {
            autoChangeView?.disableSpanButton()
        }

        val installFormat = AutoWallpaperChangeHelper.installFormat
        autoChangeView?.setInstallFormat(installFormat)
        if (isEnabled) {
            autoChangeView?.enableInstallFormatButton()
        } else {
            autoChangeView?.disableInstallFormatButton()
        }

        val onlyLockScreen = AutoWallpaperChangeHelper.isOnlyLockScreen
        autoChangeView?.setOnlyLockChecked(onlyLockScreen)
        if (isEnabled) {
            autoChangeView?.enableOnlyLockScreenButton()
        } else {
            autoChangeView?.disableOnlyLockScreenButton()
        }
    }

    fun onUseWallpaperFromButtonClicked() {
        // Toggles between all images and selected categories
        var imageSource = AutoWallpaperChangeHelper.imageSource
        // Other values are left unchanged.
        if (imageSource == AutoWallpaperChangeHelper.IMAGE_FROM_CATEGORIES) {
            imageSource = AutoWallpaperChangeHelper.IMAGE_FROM_ALL
        } else if (imageSource == AutoWallpaperChangeHelper.IMAGE_FROM_ALL) {
            imageSource = AutoWallpaperChangeHelper.IMAGE_FROM_CATEGORIES
        }

        // Written back even when the source matched neither constant, then redrawn.
        AutoWallpaperChangeHelper.imageSource = imageSource
        updateLayout()
    }

    fun onCategorySelectorCloseButtonClicked() {
        // The redraw after closing refreshes the category subtitle and list from the helper's
        // current categories.
        autoChangeView?.hideCategorySelectorLayout()

        updateLayout()
    }

    fun onCategoryLayoutClicked() {
        autoChangeView?.showCategorySelectorLayout()
    }

    fun onInstallLayoutClicked() {
        val installFormat = AutoWallpaperChangeHelper.installFormat
        // Fixed switches to scrolling and any other value to fixed, so the format always lands on
        // one of the two.
        val newInstallFormat = if (installFormat == AutoWallpaperChangeHelper.INSTALL_FORMAT_FIXED)
            AutoWallpaperChangeHelper.INSTALL_FORMAT_SCROLLABLE
        else
            AutoWallpaperChangeHelper.INSTALL_FORMAT_FIXED

        // Unlike most handlers, this refreshes only the format label, not the whole layout.
        AutoWallpaperChangeHelper.installFormat = newInstallFormat
        autoChangeView?.setInstallFormat(newInstallFormat)
    }

    fun onOnLockLayoutClicked() {
        val onlyLockScreen = AutoWallpaperChangeHelper.isOnlyLockScreen
        // Only the checkbox is flipped here; the stored flag is written solely by
        // onLockCheckBoxCheckedChanged.
        autoChangeView?.setOnlyLockChecked(!onlyLockScreen)
    }

    fun onLockCheckBoxCheckedChanged(checked: Boolean) {
        AutoWallpaperChangeHelper.isOnlyLockScreen = checked
    }

    /**
     * Clicking the selector's own layout closes it like the close button, leaving the span
     * unchanged.
     */
    fun onSpanSelectorLayoutClicked() {
        autoChangeView?.hideSpanSelector()
    }

    fun onSpanSelectorCloseButtonClicked() {
        autoChangeView?.hideSpanSelector()
    }

    fun onSpanLayoutClicked() {
        autoChangeView?.showSpanSelector()
    }

    /**
     * The view turns the span code into its title and selection.
     */
    fun onSpanSelector15MinuteButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = AutoWallpaperChangeHelper.SPAN_15_MINUTE
        updateLayout()
    }

    /**
     * Each span handler closes the selector, stores its span constant, then redraws so the title,
     * selection and button state match it.
     */
    fun onSpanSelector30MinuteButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = AutoWallpaperChangeHelper.SPAN_30_MINUTE
        updateLayout()
    }

    fun onSpanSelector1HourButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = AutoWallpaperChangeHelper.SPAN_1_HOUR
        updateLayout()
    }

    fun onSpanSelector2HoursButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = AutoWallpaperChangeHelper.SPAN_2_HOURS
        updateLayout()
    }

    fun onSpanSelector4HoursButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = AutoWallpaperChangeHelper.SPAN_4_HOURS
        updateLayout()
    }

    fun onSpanSelectorOnceADayButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = AutoWallpaperChangeHelper.SPAN_ONCE_A_DAY
        updateLayout()
    }
}
