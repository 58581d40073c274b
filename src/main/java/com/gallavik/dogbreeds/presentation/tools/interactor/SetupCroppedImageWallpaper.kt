/*
 * Sets a bitmap as wallpaper on the lock screen, the home screen or both, as chosen in Params. The
 * bitmap is first scaled so its height matches WallpaperHelper's desired minimum height, with
 * width following the aspect ratio. It is passed on unscaled when it already has that size.
 */
package com.gallavik.dogbreeds.presentation.tools.interactor

import android.graphics.Bitmap

import com.gallavik.dogbreeds.data.executor.JobExecutor
import com.gallavik.dogbreeds.domain.interactor.UseCase
import com.gallavik.dogbreeds.presentation.tools.UIThread
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper

import io.reactivex.Observable

class SetupCroppedImageWallpaper: UseCase<Boolean, SetupCroppedImageWallpaper.Params>(JobExecutor, UIThread) {

    override fun buildUseCaseObservable(params: Params): Observable<Boolean> {
        return Observable.defer {
            Observable.just(setupCroppedImageWallpaperIml(params.croppedImage, params.lockScreen, params.homeScreen))
        }
    }

    private fun setupCroppedImageWallpaperIml (croppedImage: Bitmap, setLockScreen: Boolean, setHomeScreen: Boolean): Boolean {
        val height = croppedImage.height
        val width = croppedImage.width

        // Scale to the wallpaper's minimum height, keeping the aspect ratio
        val destHeight = WallpaperHelper.getDesiredMinimumHeight()
        // Example: a 1000x2000 image with a target height of 1600 gives 1600 * 0.5 = 800 wide;
        // toInt drops any fraction.
        val destWidth = (destHeight.toFloat() * (width.toFloat() / height)).toInt()
        if (height != destHeight || width != destWidth) {
            // The filter flag true smooths the scaled bitmap instead of using nearest-neighbour
            // sampling.
            val scaledBitmap = Bitmap.createScaledBitmap(croppedImage, destWidth, destHeight, true)
            WallpaperHelper.setBitmap(scaledBitmap, setLockScreen, setHomeScreen)
        } else {
            WallpaperHelper.setBitmap(croppedImage, setLockScreen, setHomeScreen)
        }
        // Always true; an exception from setBitmap inside defer becomes an error emission instead.
        return true
    }

    class Params (var croppedImage: Bitmap, var lockScreen: Boolean, var homeScreen: Boolean)
}
