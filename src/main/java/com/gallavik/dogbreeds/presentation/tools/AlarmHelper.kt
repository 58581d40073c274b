package com.gallavik.dogbreeds.presentation.tools

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object AlarmHelper {
    private const val CHANNEL_ID = "channel_id"
    private const val UPDATE_WALLPAPER_ACTION: String = "com.gallavik.dogsbreed.UPDATE_WALLPAPER"


    /**
     * Safe to call on every start: the channel is only created on API 26+, and an alarm is only
     * scheduled when none is pending.
     */
    fun initialize(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "WP", NotificationManager.IMPORTANCE_DEFAULT)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

        var intent = Intent(context, AlarmReceiver::class.java)
        intent.action = UPDATE_WALLPAPER_ACTION
        // FLAG_NO_CREATE returns null when no matching broadcast is pending, meaning no alarm is
        // currently scheduled.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            if (AutoWallpaperChangeHelper.isEnabled) {
                AlarmHelper.setupAlarm(context)
            }
        }

        intent = Intent(context, AlarmReceiver::class.java)
        intent.action = AlarmHelper.UPDATE_WALLPAPER_ACTION
        var pIntent: PendingIntent? = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE)
    }

    fun setupAlarm(context: Context?) {
        // Span codes 1 to 6 map to an interval in seconds; any other value falls back to one hour.
        val INTERVAL: Int = when (AutoWallpaperChangeHelper.span) {
            1 -> 15 * 60 /* 15 min */
            2 -> 30 * 60 /* 30 min */
            3 -> 1 * 3600 /* 1 hour */
            4 -> 2 * 3600 /* 2 hours */
            5 -> 4 * 3600 /* 4 hours */
            6 -> 24 * 3600 /* Every day*/
            else -> 60 * 60
        }

        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = UPDATE_WALLPAPER_ACTION
        // FLAG_CANCEL_CURRENT replaces a pending intent with the same action and request code 0,
        // so only one wallpaper alarm exists.
        val pIntent: PendingIntent? = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        // For example span 6 gives 86400 s, adding 86,400,000 ms; the product stays within Int
        // range.
        val millis = System.currentTimeMillis() + INTERVAL * 1000
        val alarmManager: AlarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // set() fires once, so each firing must schedule the next one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pIntent)
    }
}
