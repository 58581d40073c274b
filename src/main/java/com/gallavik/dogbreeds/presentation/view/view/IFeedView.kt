/*
 * Feed screen contract: receives breed preview data and can disable breed titles.
 */
package com.gallavik.dogbreeds.presentation.view.view

import com.gallavik.dogbreeds.domain.data.BreedPreviewData

interface IFeedView: IBaseView {
    fun disableBreedTitles()
    fun setFeedData(breedPreviewData: List<BreedPreviewData>)
}
