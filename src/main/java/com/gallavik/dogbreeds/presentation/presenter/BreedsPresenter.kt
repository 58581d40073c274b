/*
 * Relays breed preview lists from the shared BreedsHelper to an attached IBreedsView. The caller
 * attaches the view with setView, then calls initialize to register as a listener; destroy clears
 * the view and unregisters, so later deliveries go nowhere.
 */
package com.gallavik.dogbreeds.presentation.presenter

import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.tools.BreedsHelper
import com.gallavik.dogbreeds.presentation.view.view.IBreedsView

class BreedsPresenter : Presenter,
    BreedsHelper.BreedsPreviewDataListener {

    /**
     * Nullable so that lists arriving before setView or after destroy are dropped by the safe call
     * in onBreedsPreviewDataReady.
     */
    private var breedsView: IBreedsView? = null

    override fun destroy() {
        breedsView = null
        BreedsHelper.removeBreedsPreviewDataListener(this)
    }

    override fun pause() {

    }

    override fun resume() {

    }

    fun setView(breedsView: IBreedsView){
        this.breedsView = breedsView
    }

    //-----------------------------------------------------------------------------------
    // initialize

    fun initialize(){
        BreedsHelper.addBreedsPreviewDataListener(this)
    }

    //-----------------------------------------------------------------------------------
    // BreedsHelper.BreedsPreviewDataListener

    override fun onBreedsPreviewDataReady(breedPreviewData: List<BreedPreviewData>) {
        breedsView?.setBreedPreviewData(breedPreviewData)
    }
}
