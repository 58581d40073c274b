/*
 * Builds the intent that starts this settings screen; FLAG_ACTIVITY_NEW_TASK lets it start from a
 * context that is not an activity.
 */
package com.gallavik.dogbreeds.presentation.view.activity

import android.content.Context
import android.content.Intent

class SettingsActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context?): Intent {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
