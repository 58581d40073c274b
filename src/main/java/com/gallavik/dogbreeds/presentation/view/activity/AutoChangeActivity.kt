/*
 * Ad-free screen that puts AutoChangeFragment into the shared activity_layout container.
 * createIntent adds FLAG_ACTIVITY_NEW_TASK, so it can be started from a context that is not an
 * activity.
 */
package com.gallavik.dogbreeds.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.view.fragment.AutoChangeFragment

class AutoChangeActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AutoChangeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout)
        replaceFragment(R.id.fragmentContainer, AutoChangeFragment.createFragment())
    }
}
