/*
 * Loads the preview list for a single breed and hands it to the breed screen. Callers must call
 * setView and setBreedInfo, then initialize. initialize shows the name, disables the breed titles
 * and runs the GetBreedPreviewList use case with the device language. Results return through the
 * inner observer, which forwards them to the view.
 */
package com.gallavik.dogbreeds.presentation.presenter

import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.DefaultObserver
import com.gallavik.dogbreeds.domain.interactor.GetBreedPreviewList
import com.gallavik.dogbreeds.presentation.view.view.IBreedView

import java.util.Locale

class BreedPresenter(private val getBreedPreviewListUseCase: GetBreedPreviewList) : Presenter {

    private var breedView: IBreedView? = null
    /**
     * Set together with breedName by setBreedInfo; initialize does nothing while it is null.
     */
    private var breedId: String? = null
    private var breedName: String? = null

    override fun pause() {}

    override fun resume() {}

    override fun destroy() {
        breedView = null
    }

    fun setView(breedView: IBreedView) {
        this.breedView = breedView
    }

    fun setBreedInfo(breedId: String, breedName: String) {
        this.breedId = breedId
        this.breedName = breedName
    }

    fun initialize() {
        if (breedId == null) {
            return
        }

        // These !! calls throw if setView was not called first, or if setBreedInfo was never
        // called.
        breedView!!.setBreedName(breedName!!)
        breedView!!.disableBreedTitles()

        // Only the language code is passed, e.g. "en" for an English US locale, not the full tag.
        val locale = Locale.getDefault()
        val language = locale.language
        val breedPreviewListObserver = BreedPreviewListObserver()
        val getBreedPreviewListParams = GetBreedPreviewList.Params(language, breedId!!)
        getBreedPreviewListUseCase.execute(breedPreviewListObserver, getBreedPreviewListParams)
    }

    fun onBackButtonClick() {
        // Throws if the view was never set or has already been cleared by destroy.
        breedView!!.closeActivity()
    }

    private fun onBreedsPreviewDataReady(breedPreviewData: List<BreedPreviewData>) {
        // Uses ?. because results can arrive after destroy cleared the view; the list is then
        // dropped.
        breedView?.setBreedPreviewData(breedPreviewData)
    }

    /**
     * Inner so it can reach the presenter. It runs DefaultObserver's onNext first, then forwards
     * the list.
     */
    inner class BreedPreviewListObserver : DefaultObserver<List<BreedPreviewData>>() {
        override fun onNext(breedsPreviewData: List<BreedPreviewData>) {
            super.onNext(breedsPreviewData)

            this@BreedPresenter.onBreedsPreviewDataReady(breedsPreviewData)
        }
    }
}
