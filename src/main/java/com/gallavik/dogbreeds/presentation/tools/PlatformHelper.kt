/*
 * Reports whether the device runs Android N (API 24) or newer.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.os.Build

object PlatformHelper {

    fun isLockScreenWallpappersSupported(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
