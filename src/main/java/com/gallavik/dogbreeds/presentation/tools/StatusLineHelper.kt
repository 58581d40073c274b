/*
 * Switches an activity's status bar between a translucent bar with a caller-given colour and the
 * solid primary app colour.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.app.Activity
import android.view.WindowManager
import com.gallavik.dogbreeds.R

object StatusLineHelper {

    fun transparentStatusLine(activity: Activity, color: Int) {
        val window = activity.window

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // This flag lets the window draw the system bar background, which statusBarColor needs in
        // order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = color
    }

    fun solidStatusLine(activity: Activity) {
        activity.window.statusBarColor = activity.resources.getColor(R.color.colorPrimary)
    }
}
