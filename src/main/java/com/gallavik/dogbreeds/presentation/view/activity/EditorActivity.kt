/*
 * Image editor screen. createIntent puts an image URL, possibly null, into the extras. onCreate
 * hands it to a new EditorPagerFragment in the container, and back presses go to that fragment
 * instead of the activity.
 */
package com.gallavik.dogbreeds.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.view.fragment.EditorPagerFragment

class EditorActivity : BaseActivity() {

    companion object {

        private const val IMAGE_URL_EXTRA_PARAM = "IMAGE_URL_EXTRA_PARAM"

        fun createIntent(context: Context?, imageUrl: String?): Intent {
            return Intent(context, EditorActivity::class.java).apply {
                putExtra(IMAGE_URL_EXTRA_PARAM, imageUrl)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    private lateinit var editorPagerFragment: EditorPagerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout)
        // The !! throws if the activity is started without extras, as an intent built elsewhere
        // than createIntent could be.
        editorPagerFragment = EditorPagerFragment.createFragment(intent.extras!!.getString(IMAGE_URL_EXTRA_PARAM))
        // Replaces the pager that the system restored after a recreation, so back reaches the one
        // shown.
        replaceFragment(R.id.fragmentContainer, editorPagerFragment)
    }

    override fun onBackPressed() {
        // super is not called, so the fragment alone decides what back does, including whether the
        // screen closes.
        editorPagerFragment.onHWBackButtonClicked()
    }
}
