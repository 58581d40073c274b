/*
 * Handles each alarm: while auto change is enabled, it schedules the next alarm first and then
 * changes the wallpaper; otherwise the chain ends.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!AutoWallpaperChangeHelper.isEnabled) return
        AlarmHelper.setupAlarm(context)
        WallpaperHelper.changeWallpaper()
    }
}
