/*
 * Checks and requests external storage permission, and keeps the image URL waiting on that request
 * in the activity's intent.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * The context is force-unwrapped, so a null context throws before any check is made.
     */
    fun isExternalStorateWritePermited(context: Context?): Boolean {
        return ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun requestWriteExternalStoragePermission(activity: Activity, imageUrl: String?) {
        // Stores the URL under REQUEST_DOWNLOAD_URL_EXTRA_PARAM so it can still be read from the
        // activity once the permission result arrives.
        activity.intent.putExtra("REQUEST_DOWNLOAD_URL_EXTRA_PARAM", imageUrl)
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), WP_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Request code passed to requestPermissions and returned with the permission result.
     */
    private const val WP_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1
}
