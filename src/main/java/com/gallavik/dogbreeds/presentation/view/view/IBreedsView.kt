/*
 * Breed list view whose only addition is receiving breed preview data.
 */
package com.gallavik.dogbreeds.presentation.view.view

import com.gallavik.dogbreeds.domain.data.BreedPreviewData

interface IBreedsView: IBaseView {

    fun setBreedPreviewData(breedPreviewData: List<BreedPreviewData>)

}
