/*
 * Breed screen contract: shows a breed name and its previews, can disable breed titles, and
 * closes.
 */
package com.gallavik.dogbreeds.presentation.view.view

import com.gallavik.dogbreeds.domain.data.BreedPreviewData

interface IBreedView: IBaseView {
    fun setBreedName(breedName: String)
    fun setBreedPreviewData(breedPreviewData: List<BreedPreviewData>)

    fun disableBreedTitles()
    fun closeActivity()
}
