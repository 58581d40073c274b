package com.gallavik.dogbreeds.presentation.view.activity

import android.os.Bundle
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.tools.BreedsHelper
import com.gallavik.dogbreeds.presentation.view.fragment.MainFragment

/**
 * Hosts the single MainFragment and loads ads once updateUI runs.
 */
class MainActivity : AdsActivity() {
    var mainFragment: MainFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout)

        // A new activity has no MainFragment yet; the new one replaces any that the system
        // restored after a recreation, so only one is shown.
        if (mainFragment == null) {
            mainFragment = MainFragment()
        }
        replaceFragment(R.id.fragmentContainer, mainFragment!!)
    }

    override fun updateUI() {
        super.updateUI()
        // BreedsHelper is initialized here rather than in onCreate, so it runs only when updateUI
        // is invoked.
        BreedsHelper.initialize(this)
        loadNativeAd()
    }

}
