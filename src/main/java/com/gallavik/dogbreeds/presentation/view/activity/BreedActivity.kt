/*
 * Detail screen for one breed. createCallingIntent packs the breed id and title from a
 * BreedPreviewData into extras. onCreate passes them to a new BreedFragment placed in the
 * container. Leaving with back asks AdsActivity to load an interstitial, which shows itself when
 * loaded.
 */
package com.gallavik.dogbreeds.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.view.fragment.BreedFragment

class BreedActivity : AdsActivity() {

    companion object {

        private const val BREED_ID_EXTRA_PARAM = "BREED_ID_EXTRA_PARAM"
        private const val BREED_NAME_EXTRA_PARAM = "BREED_NAME_EXTRA_PARAM"

        @JvmStatic
        fun createCallingIntent(context: Context, breedPreviewData: BreedPreviewData): Intent {
            return Intent(context, BreedActivity::class.java).apply {
                putExtra(BREED_ID_EXTRA_PARAM, breedPreviewData.breedId)
                putExtra(BREED_NAME_EXTRA_PARAM, breedPreviewData.title)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    private lateinit var breedFragment: BreedFragment

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_layout)
        breedFragment = BreedFragment()
        // Without extras, both id and name reach createArguments as null.
        breedFragment.arguments = BreedFragment.createArguments(intent.extras?.getString(BREED_ID_EXTRA_PARAM), intent.extras?.getString(BREED_NAME_EXTRA_PARAM))
        replaceFragment(R.id.fragmentContainer, breedFragment)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling; the interstitial appears only once its load
        // completes, and only when both remote flags allow it and initAds has already run.
        showAd()
    }

}
