package com.gallavik.dogbreeds.presentation.presenter

import android.text.TextUtils

import com.gallavik.dogbreeds.presentation.tools.AutoWallpaperChangeHelper
import com.gallavik.dogbreeds.presentation.tools.PlatformHelper
import com.gallavik.dogbreeds.presentation.view.view.IAutoChangeView

/**
 * Mirrors AutoWallpaperChangeHelper settings into the view; every handler writes the helper first,
 * then redraws from it, so the helper stays the single source of state.
 */
class AutoChangePresenter : Presenter {

    /**
     * Nullable so destroy can drop the view; all calls go through ?. and become no-ops afterwards.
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

    fun onAutoChangerButtonClicked() {
        // Toggles whatever the helper currently holds rather than the switch state, so button and
        // switch cannot drift apart.
        val isEnabled = AutoWallpaperChangeHelper.isEnabled
        AutoWallpaperChangeHelper.isEnabled = !isEnabled
        updateLayout()
    }

    fun onAutoChangerSwitchChanged(checked: Boolean) {
        AutoWallpaperChangeHelper.isEnabled = checked
        updateLayout()
    }

    /**
     * Redraws every section from the helper; controls other than the switch are enabled only while
     * auto change is on.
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

        // Image source 2 takes images from the selected categories only
        val imageSource = AutoWallpaperChangeHelper.imageSource
        if (imageSource == 2) {
            autoChangeView?.showCategoryLayout()
            autoChangeView?.showCategoriesSubtitle()
            autoChangeView?.hideAllImagesSubtitle()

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

        // Joins titles of active categories with ", ", e.g. active A and C of A, B, C gives "A,
        // C"; none active gives an empty subtitle.
        var categories = ""
        for (category in AutoWallpaperChangeHelper.categories) {
            if (category.active.not()) {
                continue
            }

            categories = if (TextUtils.isEmpty(categories)) category.title else categories + ", " + category.title
        }
        autoChangeView?.setCategorySubtitle(categories)
        autoChangeView?.setAvailableCategories(AutoWallpaperChangeHelper.categories)

        // The only-lock-screen option appears only where the platform supports lock screen
        // wallpapers.
        if (PlatformHelper.isLockScreenWallpappersSupported()) {
            autoChangeView?.showOnlyLockScreenLayout()
        } else {
            autoChangeView?.hideOnlyLockScreenLayout()
        }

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
        // Toggles between all images (1) and selected categories (2)
        var imageSource = AutoWallpaperChangeHelper.imageSource
        // Values other than 1 or 2 are left unchanged.
        if (imageSource == 2) {
            imageSource = 1
        } else if (imageSource == 1) {
            imageSource = 2
        }

        AutoWallpaperChangeHelper.imageSource = imageSource
        updateLayout()
    }

    fun onCategorySelectorCloseButtonClicked() {
        autoChangeView?.hideCategorySelectorLayout()

        updateLayout()
    }

    fun onCategoryLayoutClicked() {
        autoChangeView?.showCategorySelectorLayout()
    }

    fun onInstallLayoutClicked() {
        val installFormat = AutoWallpaperChangeHelper.installFormat
        // Any value other than 1 switches to 2, so the format always lands on 1 or 2.
        val newInstallFormat = if (installFormat == 1)
            2
        else
            1

        AutoWallpaperChangeHelper.installFormat = newInstallFormat
        autoChangeView?.setInstallFormat(newInstallFormat)
    }

    /**
     * Only flips the checkbox; the setting is stored when the checkbox change reaches
     * onLockCheckBoxCheckedChanged.
     */
    fun onOnLockLayoutClicked() {
        val onlyLockScreen = AutoWallpaperChangeHelper.isOnlyLockScreen
        autoChangeView?.setOnlyLockChecked(!onlyLockScreen)
    }

    fun onLockCheckBoxCheckedChanged(checked: Boolean) {
        AutoWallpaperChangeHelper.isOnlyLockScreen = checked
    }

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
     * Span codes run 1 to 6 from 15 minutes up to once a day; the view turns the code into its
     * title and selection.
     */
    fun onSpanSelector15MinuteButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = 1
        updateLayout()
    }

    fun onSpanSelector30MinuteButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = 2
        updateLayout()
    }

    fun onSpanSelector1HourButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = 3
        updateLayout()
    }

    fun onSpanSelector2HoursButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = 4
        updateLayout()
    }

    fun onSpanSelector4HoursButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = 5
        updateLayout()
    }

    fun onSpanSelectorOnceADayButtonClicked() {
        autoChangeView?.hideSpanSelector()

        AutoWallpaperChangeHelper.span = 6
        updateLayout()
    }
}
