/*
 * Schedules automatic wallpaper changes as a chain of one-shot wake-up alarms that broadcast to
 * AlarmReceiver, which schedules the next link each time. Both methods build the same intent, with
 * the same action and request code 0, so initialize can find an alarm that setupAlarm created. On
 * Android O and later, initialize also creates the notification channel.
 */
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


    fun initialize(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "WP", NotificationManager.IMPORTANCE_DEFAULT)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = UPDATE_WALLPAPER_ACTION
        // FLAG_NO_CREATE returns null when no matching pending broadcast exists, so an alarm is
        // scheduled only when none is pending and auto change is enabled.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            if (AutoWallpaperChangeHelper.isEnabled) {
                setupAlarm(context)
            }
        }
    }

    fun setupAlarm(context: Context?) {
        // Each span code maps to an interval in seconds; any other value falls back to one hour.
        val interval: Int = when (AutoWallpaperChangeHelper.span) {
            AutoWallpaperChangeHelper.SPAN_15_MINUTE -> 15 * 60
            AutoWallpaperChangeHelper.SPAN_30_MINUTE -> 30 * 60
            AutoWallpaperChangeHelper.SPAN_1_HOUR -> 1 * 3600
            AutoWallpaperChangeHelper.SPAN_2_HOURS -> 2 * 3600
            AutoWallpaperChangeHelper.SPAN_4_HOURS -> 4 * 3600
            AutoWallpaperChangeHelper.SPAN_ONCE_A_DAY -> 24 * 3600
            else -> 60 * 60
        }

        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = UPDATE_WALLPAPER_ACTION
        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so a previously
        // scheduled alarm can no longer deliver.
        val pIntent: PendingIntent? = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        // For example once a day gives 86400 s, adding 86,400,000 ms; the product stays within Int
        // range.
        val millis = System.currentTimeMillis() + interval * 1000
        val alarmManager: AlarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP fires on wall-clock time and wakes the device. set is one-shot, so repetition
        // depends on AlarmReceiver calling setupAlarm again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pIntent)
    }
}
