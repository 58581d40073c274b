/*
 * Wraps the shared Firebase Remote Config instance and exposes wall, breed and feed offsets plus
 * two ad switches, each read by key. The first access to the object runs init. Init applies
 * default settings and in-app defaults from an XML resource, then starts a fetch. The getters read
 * whatever values are active when called, so early calls may see the defaults and not the fetched
 * values.
 */
package com.gallavik.dogbreeds.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.gallavik.dogbreeds.R

object FirebaseRemoteConfigProcessor {

    private val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    private const val DOGS_OFFSET_BREED = "dogs_offset_breed"
    private const val DOGS_OFFSET_FEED = "dogs_offset_feed"
    private const val DOGS_OFFSET_WALL = "dogs_offset_wall"
    private const val DOGS_ENABLE_INTERSTITIAL = "dogs_enable_interstitial"
    private const val DOGS_ENABLE_AD = "dogs_enable_ad"

    /**
     * Minimum age in seconds (3600, one hour) that cached values must reach before this fetch goes
     * to the server again.
     */
    private const val CACHE_EXPIRATION = 3600

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        mFirebaseRemoteConfig.fetch(
            CACHE_EXPIRATION.toLong()
        ).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Activation happens through fetchAndActivate, which fetches again under the
                // settings' own minimum interval and then activates; only after that do the
                // getters see server values.
                mFirebaseRemoteConfig.fetchAndActivate()
            }
        }
    }

    fun getOffsetWall(): Long {
        return mFirebaseRemoteConfig.getLong(DOGS_OFFSET_WALL)
    }

    fun getOffsetBreed(): Long {
        return mFirebaseRemoteConfig.getLong(DOGS_OFFSET_BREED)
    }

    fun getOffsetFeed(): Long {
        return mFirebaseRemoteConfig.getLong(DOGS_OFFSET_FEED)
    }

    fun enableInterstitial(): Boolean {
        return mFirebaseRemoteConfig.getBoolean(DOGS_ENABLE_INTERSTITIAL)
    }

    fun enableAd(): Boolean {
        return mFirebaseRemoteConfig.getBoolean(DOGS_ENABLE_AD)
    }
}
