package com.gallavik.dogbreeds

import android.app.WallpaperManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager

/**
 * The host's part: reports a wallpaper size as a device does, where Robolectric reports 0.
 */
@Implements(WallpaperManager::class)
class DeviceWallpaperManager : ShadowWallpaperManager() {

    /**
     * WallpaperScreenTest expects every wallpaper scaled to exactly this 360x640 size.
     */
    @Implementation
    fun getDesiredMinimumWidth(): Int = 360

    @Implementation
    fun getDesiredMinimumHeight(): Int = 640
}
