/*
 * Hosts a SetupWallpaperFragment for one breed image picked on another screen. Callers build the
 * intent with createCallingIntent, which stores the breed id and preview index as extras. onCreate
 * reads them back under the same keys, passes them to the fragment, shows it in the container and
 * then loads a banner. Leaving with back also shows an ad.
 */
package com.gallavik.dogbreeds.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.view.fragment.SetupWallpaperFragment

class SetupWallpaperActivity : AdsActivity() {
    lateinit var setupWallpaperFragment : SetupWallpaperFragment

    companion object {

        private const val BREED_ID_EXTRA_PARAM = "BREED_ID_EXTRA_PARAM"
        private const val PREVIEW_INDEX_EXTRA_PARAM = "PREVIEW_INDEX_EXTRA_PARAM"
        const val REQUEST_DOWNLOAD_URL_EXTRA_PARAM = "REQUEST_DOWNLOAD_URL_EXTRA_PARAM"

        @JvmStatic
        fun createCallingIntent(context: Context?, breedPreviewData: BreedPreviewData): Intent {
            val intent = Intent(context, SetupWallpaperActivity::class.java)
            intent.putExtra(BREED_ID_EXTRA_PARAM, breedPreviewData.breedId)
            intent.putExtra(PREVIEW_INDEX_EXTRA_PARAM, breedPreviewData.breedIndex)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_gallery)

        // Missing extras fall back to an empty id and index 0; Bundle.getInt also yields 0 when
        // the key is absent.
        val breedId = intent.extras?.getString(BREED_ID_EXTRA_PARAM) ?: ""
        val previewIndex = intent.extras?.getInt(PREVIEW_INDEX_EXTRA_PARAM) ?: 0
        setupWallpaperFragment = SetupWallpaperFragment.createFragment(breedId, previewIndex)

        replaceFragment(R.id.fragmentContainer, setupWallpaperFragment)
        loadBanner()
    }

    /**
     * showAd runs after the default back handling, on every back press.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        showAd()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Intentionally left empty: results are not processed here
    }
}
