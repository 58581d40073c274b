/*
 * Loads dog-breed images and shares them, saves them to storage or sets them as the home or lock
 * wallpaper, with every step running through asynchronous use cases whose DefaultObserver
 * callbacks carry the result onward. initialize must run first, because the context and all
 * use-case fields are lateinit. Results reach callers only through the registered Listener set.
 * Setting a wallpaper runs from setupWallpaper through a cache load into requestSetWallpaper and
 * the set-wallpaper use case. The automatic change picks a random allowed breed, fetches its
 * previews, retries when they are empty, then either goes through setupWallpaper or cuts a
 * screen-wide slice itself.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.DisplayMetrics
import android.view.WindowManager
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.DefaultObserver
import com.gallavik.dogbreeds.domain.interactor.GetBreedPreviewList
import com.gallavik.dogbreeds.presentation.tools.interactor.DownloadCroppedImage
import com.gallavik.dogbreeds.presentation.tools.interactor.LoadBitmapFromCache
import com.gallavik.dogbreeds.presentation.tools.interactor.SetupCroppedImageWallpaper
import java.io.File
import java.io.IOException
import java.util.HashSet
import java.util.Locale

object WallpaperHelper {

    private const val PREFS_FILE = "PREFS_FILE"

    /**
     * Target codes read by requestSetWallpaper; any other value, including the idle value 0, turns
     * off both the lock and the home screen.
     */
    const val HOME_AND_LOCK_TARGET = 1
    const val HOME_ONLY_TARGET = 2
    const val LOCK_ONLY_TARGET = 3

    /**
     * Listeners are called in HashSet iteration order, which has no defined sequence.
     */
    var listeners: MutableSet<Listener> = HashSet()

    /**
     * Only initialize assigns this, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set

    /**
     * Holds the requested target between the load starting and its callback, because the callback
     * reads this field rather than the method argument; 0 means idle.
     */
    private var requestWallpaperTarget: Int = 0

    private lateinit var loadBitmapFromCacheUseCase: LoadBitmapFromCache

    private lateinit var getBreedPreviewListUseCase: GetBreedPreviewList

    private lateinit var setupCroppedImageWallpaperUseCase: SetupCroppedImageWallpaper

    private lateinit var downloadCroppedImageUseCase: DownloadCroppedImage

    private const val CHANGE_WALLPAPER_MAX_TRY = 3
    private var changeWallpaperTry: Int = 0

    /**
     * Calling this again replaces the context and builds new use-case instances.
     */
    fun initialize(context: Context) {
        this.context = context
        loadBitmapFromCacheUseCase = LoadBitmapFromCache(context)
        getBreedPreviewListUseCase = GetBreedPreviewList(context)

        setupCroppedImageWallpaperUseCase = SetupCroppedImageWallpaper()

        downloadCroppedImageUseCase = DownloadCroppedImage(context)
    }

    interface Listener {
        fun onShareImageLoaded(bitmap: Bitmap)
        fun onSetupWallpaperDone()
        fun onDownloadImageDone()
    }

    /**
     * Membership follows the listener's equals and hashCode, so adding an equal listener a second
     * time changes nothing.
     */
    fun addListener(listener: Listener) {
        if (listeners.contains(listener)) {
            return
        }

        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            return
        }

        listeners.remove(listener)
    }

    fun shareWallpaper(imageUrl: String) {
        // The share path sets no error handler, so a failed load notifies no listener.
        val params = LoadBitmapFromCache.Params(imageUrl, Int.MIN_VALUE, Int.MIN_VALUE)
        loadBitmapFromCacheUseCase.execute(object : DefaultObserver<Bitmap>() {
            override fun onNext(bitmap: Bitmap) {
                onShareImageLoad(bitmap)
            }
        }, params)
    }

    private fun onShareImageLoad(bitmap: Bitmap) {
        listeners.forEach {
            it.onShareImageLoaded(bitmap)
        }
    }

    /**
     * requestWallpaperTarget doubles as a busy flag: while it is non-zero, a second request is
     * dropped silently. It returns to 0 when the set-wallpaper use case reports back, or when the
     * image fails to load.
     */
    fun setupWallpaper(imageUrl: String, target: Int) {
        if (requestWallpaperTarget != 0) {
            return
        }

        requestWallpaperTarget = target

        // The desired minimum wallpaper size is passed to the loader so the bitmap comes back
        // sized for the wallpaper.
        val wallpaperManager = WallpaperManager.getInstance(context)
        val desiredMinimumWidth = wallpaperManager.desiredMinimumWidth
        val desiredMinimumHeight = wallpaperManager.desiredMinimumHeight

        val params = LoadBitmapFromCache.Params(imageUrl, desiredMinimumWidth, desiredMinimumHeight)
        loadBitmapFromCacheUseCase.execute(object : DefaultObserver<Bitmap>() {
            override fun onNext(bitmap: Bitmap) {
                onLoadBitmapFromCacheForSetupWallpaperDone(bitmap)
            }

            override fun onError(e: Throwable) {
                // Clearing the flag here lets later requests through after a failed load.
                requestWallpaperTarget = 0
            }
        }, params)
    }

    /**
     * Example: HOME_ONLY_TARGET (2) gives lockScreen false and homeScreen true, while 0 gives
     * false for both.
     */
    fun requestSetWallpaper(bitmap: Bitmap?, wallpaperTarget: Int) {
        val lockScreen: Boolean
        val homeScreen: Boolean

        when (wallpaperTarget) {
            LOCK_ONLY_TARGET -> {
                lockScreen = true
                homeScreen = false
            }
            HOME_ONLY_TARGET -> {
                lockScreen = false
                homeScreen = true
            }
            HOME_AND_LOCK_TARGET -> {
                lockScreen = true
                homeScreen = true
            }
            else -> {
                lockScreen = false
                homeScreen = false
            }
        }

        // A null bitmap throws NullPointerException here, before the use case runs.
        val params = SetupCroppedImageWallpaper.Params(bitmap!!, lockScreen, homeScreen)
        setupCroppedImageWallpaperUseCase.execute(object : DefaultObserver<Boolean>() {

            override fun onNext(successful: Boolean) {
                // Listeners are notified and the busy flag cleared whatever Boolean comes back.
                onSetupWallpaperDone()
            }

        }, params)
    }

    private fun onLoadBitmapFromCacheForSetupWallpaperDone(bitmap: Bitmap) {
        // requestWallpaperTarget was stored by setupWallpaper before the load started.
        requestSetWallpaper(bitmap, requestWallpaperTarget)
    }

    private fun onSetupWallpaperDone() {
        requestWallpaperTarget = 0

        listeners.forEach {
            it.onSetupWallpaperDone()
        }
    }

    /**
     * The bitmap is already in memory, so it skips the cache load and goes straight to saving.
     */
    fun download(bitmap: Bitmap) {
        saveBitmap(bitmap)
    }

    fun download(imageUrl: String?) {
        // A null imageUrl throws here, before any load starts.
        val params = LoadBitmapFromCache.Params(imageUrl!!, Int.MIN_VALUE, Int.MIN_VALUE)
        loadBitmapFromCacheUseCase.execute(object : DefaultObserver<Bitmap>() {
            override fun onNext(bitmap: Bitmap) {
                saveBitmap(bitmap)
            }
        }, params)
    }

    private fun onDonloadImageDone() {
        listeners.forEach {
            it.onDownloadImageDone()
        }
    }

    private fun setBitmap(croppedImage: Bitmap, which: Int) {
        val manager = WallpaperManager.getInstance(context)
        try {
            // Uses the overload that takes which flags, with no visible crop hint and backup
            // allowed; an IOException is only printed.
            manager.setBitmap(croppedImage, null, true, which)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun getDesiredMinimumHeight(): Int {
        val wallpaperManager = WallpaperManager.getInstance(context)
        return wallpaperManager.desiredMinimumHeight
    }

    fun setBitmap(scaledBitmap: Bitmap, lockScreen: Boolean, homeScreen: Boolean) {
        // On the supported path, lockScreen and homeScreen both true gives FLAG_LOCK or
        // FLAG_SYSTEM, while both false gives flags 0. The other branch ignores both booleans and
        // sets the wallpaper in the single-argument form.
        if (PlatformHelper.isLockScreenWallpappersSupported()) {
            var flags = 0
            if (lockScreen) {
                flags = flags or WallpaperManager.FLAG_LOCK
            }
            if (homeScreen) {
                flags = flags or WallpaperManager.FLAG_SYSTEM
            }

            setBitmap(scaledBitmap, flags)
        } else {
            val manager = WallpaperManager.getInstance(context)
            try {
                manager.setBitmap(scaledBitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun saveBitmap(bitmap: Bitmap) {
        // Listeners get onDownloadImageDone whatever Boolean the save use case reports.
        downloadCroppedImageUseCase.execute(object : DefaultObserver<Boolean>() {
            override fun onNext(aBoolean: Boolean) {
                onSaveBitmapDone()
            }
        }, bitmap)
    }

    private fun onSaveBitmapDone() {
        onDonloadImageDone()
    }

    fun notifyMediaScanner(filename: String) {
        // Broadcasting a scan request for the saved file's path asks the media scanner to index
        // the new image.
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(filename))
        scanIntent.data = contentUri
        context.sendBroadcast(scanIntent)
    }

    /**
     * Counts tries per chain, so an empty preview list for the picked breed retries with another
     * random breed at most three times, then the counter resets to zero and the chain stops. It
     * also restarts once a breed with images is found, or when no breed passes the filter.
     */
    fun changeWallpaper() {
        // Incrementing before the check lets tries 1 to 3 through, and the fourth call resets the
        // counter and stops.
        changeWallpaperTry++
        if (changeWallpaperTry > CHANGE_WALLPAPER_MAX_TRY) {
            changeWallpaperTry = 0
            return
        }

        val breedPreviewList = BreedsHelper.previewData

        val filteredList = mutableListOf<BreedPreviewData>()
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

        // With images from the chosen categories only breeds enabled in the preferences are used
        val checkShowItem = AutoWallpaperChangeHelper.imageSource == AutoWallpaperChangeHelper.IMAGE_FROM_CATEGORIES
        breedPreviewList.forEach { breedPreviewData ->
            if (!checkShowItem || AutoWallpaperChangeHelper.isBreedEnabled(breedPreviewData.breedId, prefs)) {
                filteredList.add(breedPreviewData)
            }
        }

        // No breeds are left, e.g. chosen categories with every breed disabled, so no wallpaper
        // change is made.
        if (filteredList.isEmpty()) {
            changeWallpaperTry = 0
            return
        }

        // Math.random() is in [0, 1), so the index falls in 0 until size. Example: size 5 and 0.99
        // give 4.95, which truncates to 4.
        val randomIndex = (Math.random() * filteredList.size).toInt()

        val breedId = filteredList[randomIndex].breedId

        // The default locale's language code selects the language of the preview list.
        val locale = Locale.getDefault()
        val language = locale.language

        getBreedPreviewListUseCase.execute(object : DefaultObserver<List<BreedPreviewData>>() {
            override fun onNext(previewData: List<BreedPreviewData>) {
                onBreedPreviewForChangeWallpaperReady(previewData)
            }
        }, GetBreedPreviewList.Params(language, breedId))
    }

    private fun onBreedPreviewForChangeWallpaperReady(previewData: List<BreedPreviewData>) {
        if (previewData.isEmpty()) {
            // The retry draws another random breed, which may be the same one again.
            changeWallpaper()
            return
        }
        // Clearing the counter on success gives the next automatic change a full three tries.
        changeWallpaperTry = 0
        val randomIndex = (Math.random() * previewData.size).toInt()

        val imageUrl = previewData[randomIndex].imageUrl
        // The scrollable format goes through setupWallpaper and so obeys its busy flag and resets
        // it; the other branch loads and crops the image itself and calls requestSetWallpaper
        // directly, bypassing the flag.
        if (AutoWallpaperChangeHelper.installFormat == AutoWallpaperChangeHelper.INSTALL_FORMAT_SCROLLABLE) {
            if (AutoWallpaperChangeHelper.isOnlyLockScreen) {
                setupWallpaper(imageUrl, LOCK_ONLY_TARGET)
            } else {
                setupWallpaper(imageUrl, HOME_AND_LOCK_TARGET)
            }

        } else {
            val wallpaperManager = WallpaperManager.getInstance(context)
            val desiredMinimumWidth = wallpaperManager.desiredMinimumWidth
            val desiredMinimumHeight = wallpaperManager.desiredMinimumHeight

            val params = LoadBitmapFromCache.Params(imageUrl, desiredMinimumWidth, desiredMinimumHeight)
            loadBitmapFromCacheUseCase.execute(object : DefaultObserver<Bitmap>() {
                override fun onNext(bitmap: Bitmap) {
                    onLoadBitmapFromCacheForChangeWallpaperDone(bitmap)
                }
            }, params)
        }
    }

    private fun onLoadBitmapFromCacheForChangeWallpaperDone(bitmap: Bitmap) {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The default display's metrics give the screen width in pixels for the slice.
        wm.defaultDisplay.getMetrics(metrics)

        // Cut a screen-wide slice out of the middle of the image
        val desiredWidth = metrics.widthPixels
        // Example: a 2160-pixel-wide bitmap on a 1080-pixel screen gives start 540, so columns 540
        // to 1619 are kept at full height. The bitmap must be at least screen-wide, because
        // createBitmap rejects a negative x.
        val start = (bitmap.width - desiredWidth) / 2
        // This local shadows the parameter, so from here on bitmap is the cropped slice.
        val bitmap = Bitmap.createBitmap(bitmap, start, 0, desiredWidth, bitmap.height)
        // With isOnlyLockScreen only the lock screen is set; otherwise both screens get the slice.
        if (AutoWallpaperChangeHelper.isOnlyLockScreen) {
            requestSetWallpaper(bitmap, LOCK_ONLY_TARGET)
        } else {
            requestSetWallpaper(bitmap, HOME_AND_LOCK_TARGET)
        }
    }
}
