/*
 * Runs once at process start. It hands the application context to the Firestore, wallpaper,
 * auto-change and alarm helpers in that order, touches the remote-config object, and only then
 * starts Koin with the view-model module.
 */
package com.gallavik.dogbreeds.presentation

import android.app.Application

import com.gallavik.dogbreeds.config.FirebaseRemoteConfigProcessor
import com.gallavik.dogbreeds.koin.vmModule
import com.gallavik.dogbreeds.presentation.tools.AlarmHelper
import com.gallavik.dogbreeds.presentation.tools.AutoWallpaperChangeHelper
import com.gallavik.dogbreeds.presentation.tools.FirebaseFirestoreManager
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class AppMobile : Application() {

    override fun onCreate() {
        super.onCreate()

        // The helpers are set up before startKoin, so none of this start-up work can obtain
        // anything from Koin.
        FirebaseFirestoreManager.initialize(applicationContext)

        WallpaperHelper.initialize(applicationContext)
        AutoWallpaperChangeHelper.initialize(applicationContext)
        AlarmHelper.initialize(applicationContext)

        initRemoteConfig()

        startKoin {
            androidContext(this@AppMobile)
            modules(
                vmModule
            )
        }
    }

    /**
     * Referencing the object loads it, so whatever initialization it has runs here; no method is
     * called on it.
     */
    private fun initRemoteConfig() {
        FirebaseRemoteConfigProcessor
    }
}
