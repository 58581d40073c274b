/*
 * Wallpaper setup screen contract: a title, breed previews with a chosen preview index, a
 * screen-type selection layer, a loading screen, messages and closing.
 */
package com.gallavik.dogbreeds.presentation.view.view

import com.gallavik.dogbreeds.domain.data.BreedPreviewData

interface ISetupWallpaperView : IBaseView {
    fun setTitle(title: String)
    fun setPreviewIndex(previewIndex: Int)

    fun setBreedPreviewData(breedPreviewData: List<BreedPreviewData>)

    fun closeActivity()
    fun hideSelectScreenTypeLayer()
    fun showSelectScreenTypeLayer()
    fun showToaster(string: String)
    fun hideLoadingScreen()
    fun showLoadingScreen()
}
