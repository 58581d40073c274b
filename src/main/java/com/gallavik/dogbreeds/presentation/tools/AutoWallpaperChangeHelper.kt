/*
 * Holds the wallpaper auto changer settings (enabled, image source, time span, install format,
 * lock-screen-only) in memory and mirrors each one into the private preference file PREFS_FILE.
 * initialize must run first: it stores the context, loads every setting and subscribes to
 * BreedsHelper, and each setter dereferences that context with !!. Each time breed preview data
 * arrives, the list of CategoryInfo is rebuilt. Each entry's active flag comes from a per-breed
 * preference key that defaults to true. Setters do nothing when the value is unchanged, and
 * turning the changer on or changing the span reschedules the alarm through AlarmHelper.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.content.Context
import android.content.SharedPreferences

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.domain.data.BreedPreviewData

object AutoWallpaperChangeHelper : BreedsHelper.BreedsPreviewDataListener {

    /**
     * Keys for the global settings inside PREFS_FILE; per-breed keys are built by getPrefsKey
     * instead.
     */
    private const val AUTO_CHANGER_ENABLED_PREF = "AUTO_CHANGER_ENABLED_PREF"
    private const val AUTO_CHANGER_SOURCE_PREF = "AUTO_CHANGER_SOURCE_PREF"
    private const val PREFS_FILE = "PREFS_FILE"
    private const val SPAN_PREF = "SPAN_PREF"
    private const val INSTALL_FORMAT_PREF = "INSTALL_FORMAT_PREF"
    private const val ONLY_LOCK_SCREEN_PREF = "ONLY_LOCK_SCREEN_PREF"

    /**
     * Null until initialize runs, so any setter or data callback before that throws a
     * NullPointerException.
     */
    private var context: Context? = null

    private var enabledState: Boolean = false
    private var onlyLockScreenState: Boolean = false
    /**
     * Starts at 0, which matches no SPAN_ value, until initialize loads it with SPAN_1_HOUR as the
     * default.
     */
    private var spanState: Int = 0
    private var imageSourceState: Int = IMAGE_FROM_ALL
    private var installFormatState: Int = INSTALL_FORMAT_SCROLLABLE

    /**
     * The last list pushed by BreedsHelper; empty until the first callback.
     */
    private var breedsPreviewData: List<BreedPreviewData> = mutableListOf()
    private var categoriesInfo: MutableList<CategoryInfo> = mutableListOf()

    /**
     * Registration does not replay data BreedsHelper already holds, so categories stay empty until
     * its next notification. Calling this again does not register twice, because the listener set
     * ignores duplicates.
     */
    fun initialize(context: Context) {
        this.context = context
        BreedsHelper.addBreedsPreviewDataListener(this)

        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        enabledState = prefs.getBoolean(AUTO_CHANGER_ENABLED_PREF, false)
        imageSourceState = prefs.getInt(AUTO_CHANGER_SOURCE_PREF, IMAGE_FROM_ALL)
        spanState = prefs.getInt(SPAN_PREF, SPAN_1_HOUR)
        installFormatState = prefs.getInt(INSTALL_FORMAT_PREF, INSTALL_FORMAT_SCROLLABLE)
        onlyLockScreenState = prefs.getBoolean(ONLY_LOCK_SCREEN_PREF, false)
    }

    var isEnabled: Boolean
        get() = enabledState
        set(enabled) {
            // Returning early skips both the preference write and any alarm setup.
            if (enabledState == enabled)
                return

            // Only enabling schedules the alarm; disabling just stores false.
            if (enabled) {
                AlarmHelper.setupAlarm(context)
            }

            enabledState = enabled
            context!!.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(AUTO_CHANGER_ENABLED_PREF, enabledState).apply()
        }

    var imageSource: Int
        get() = imageSourceState
        set(imageSource) {
            if (imageSourceState == imageSource)
                return

            // Unlike the other setters, this one writes the preference before updating the cached
            // field.
            context!!.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putInt(AUTO_CHANGER_SOURCE_PREF, imageSource).apply()
            imageSourceState = imageSource
        }

    /**
     * Exposes the live list, so changes made by callers show up in the helper. The list is
     * replaced by a new one on every data update.
     */
    val categories: MutableList<CategoryInfo>
        get() = categoriesInfo

    override fun onBreedsPreviewDataReady(breedsPreviewData: List<BreedPreviewData>) {
        this.breedsPreviewData = breedsPreviewData
        updateCategoryInfo()
    }

    /**
     * update the current state of categories info
     */
    private fun updateCategoryInfo() {
        // The list is rebuilt from scratch, so active flags carry over only through preferences,
        // not from the old CategoryInfo objects.
        val prefs = context!!.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        categoriesInfo = mutableListOf()

        for (breedPreview: BreedPreviewData in breedsPreviewData) {
            val currentId = breedPreview.breedId
            val info = CategoryInfo()
            info.categoryId = currentId
            info.title = BreedsHelper.getTitle(currentId)
            info.active = isBreedEnabled(currentId, prefs)
            categoriesInfo.add(info)
        }
    }

    /**
     * A breed with no stored key counts as active, so every new breed is included by default.
     */
    fun isBreedEnabled(categoryId: String, sharedPreferences: SharedPreferences) =
        sharedPreferences.getBoolean(
            getPrefsKey(
                categoryId
            ), true
        )


    /**
     * set category with id determined in categoryId parameter to be active
     * or inactive with the help of the active value
     */
    fun setCategoryActive(categoryId: String, active: Boolean) {
        // The preference is written even when no loaded category matches, so the choice still
        // applies once the data arrives. Only the first matching in-memory entry is updated.
        context!!.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
            .putBoolean(getPrefsKey(categoryId), active).apply()
        for (categoryInfo: CategoryInfo in categoriesInfo) {
            if (categoryId == categoryInfo.categoryId) {
                categoryInfo.active = active
                break
            }
        }
    }

    /**
     * For example, a categoryId of "pug" gives the key "category_pug_pref".
     */
    fun getPrefsKey(categoryId: String) = "category_${categoryId}_pref"

    /**
     * get the current time span between auto changing of wallpapers
     */
    var span: Int
        get() = spanState
        /**
         * set the time span between auto changing of wallpapers
         */
        set(span) {
            if (span == spanState)
                return

            spanState = span
            context!!.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putInt(SPAN_PREF, span).apply()
            // The alarm is set up again on every span change, whether or not the changer is
            // enabled.
            AlarmHelper.setupAlarm(context)
        }

    /**
     * get install format of a dog wallpaper
     */
    var installFormat: Int
        get() = installFormatState
        /**
         * set install format of a dog wallpaper
         */
        set(installFormat) {
            if (installFormatState == installFormat)
                return

            installFormatState = installFormat
            context!!.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putInt(INSTALL_FORMAT_PREF, installFormatState).apply()
        }

    /**
     * returns onlyLockScreenState
     */
    var isOnlyLockScreen: Boolean
        get() = onlyLockScreenState
        /**
         * set value of onlyLockScreenState
         */
        set(onlyLockScreen) {
            if (onlyLockScreen == onlyLockScreenState)
                return

            onlyLockScreenState = onlyLockScreen
            context!!.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(ONLY_LOCK_SCREEN_PREF, onlyLockScreenState).apply()
        }

    /**
     * Any value outside SPAN_15_MINUTE..SPAN_ONCE_A_DAY, including the initial 0, gives an empty
     * title.
     */
    fun getSpanTitle(context: Context, span: Int): String {
        when (span) {
            SPAN_15_MINUTE -> return context.getString(R.string.span15minute)
            SPAN_30_MINUTE -> return context.getString(R.string.span30minute)
            SPAN_1_HOUR -> return context.getString(R.string.span1hour)
            SPAN_2_HOURS -> return context.getString(R.string.span2hours)
            SPAN_4_HOURS -> return context.getString(R.string.span4hours)
            SPAN_ONCE_A_DAY -> return context.getString(R.string.spanOnceADay)
            else -> return ""
        }
    }

    /**
     * Values other than the two INSTALL_FORMAT_ constants give an empty title.
     */
    fun getInstallFormatTitle(context: Context, installFormat: Int): String {
        if (installFormat == INSTALL_FORMAT_SCROLLABLE)
            return context.getString(R.string.withScrolling)
        if (installFormat == INSTALL_FORMAT_FIXED)
            return context.getString(R.string.fixed)

        return ""
    }

    //span values for setting it to the auto changer
    const val SPAN_15_MINUTE = 1
    const val SPAN_30_MINUTE = 2
    const val SPAN_1_HOUR = 3
    const val SPAN_2_HOURS = 4
    const val SPAN_4_HOURS = 5
    const val SPAN_ONCE_A_DAY = 6

    //image source values for setting it to the auto changer
    const val IMAGE_FROM_CATEGORIES = 2
    /**
     * These numbers are what gets saved under AUTO_CHANGER_SOURCE_PREF, so renumbering them would
     * change the meaning of stored settings.
     */
    const val IMAGE_FROM_ALL = 1

    //install format values for setting it to the auto changer
    const val INSTALL_FORMAT_SCROLLABLE = 2
    const val INSTALL_FORMAT_FIXED = 1

    /**
     * class that represent state of the breed category
     * define can the wallpapers of this category
     * be included into wallpaper auto changing
     */
    class CategoryInfo {
        /**
         * Filled in by updateCategoryInfo; active is then kept in step by setCategoryActive.
         */
        var active = false
        var categoryId: String = ""
        var title: String = ""
    }
}
