/*
 * Contract for the editor host screen, which switches among fixed, scrollable and custom editors
 * and mirrors the choice in three active/inactive button pairs, the status line style and the
 * loading or screen-type layers.
 */
package com.gallavik.dogbreeds.presentation.view.view

interface IEditorPagerView {
    fun hideLoadingLayout()
    fun setScrollableButtonActive()
    fun setFixedButtonInactive()
    fun setCustomButtonInactive()
    fun setFixedButtonActive()
    fun setScrollableButtonInactive()
    fun setTransparentStatusLine()
    fun setCustomButtonActive()
    fun hideSelectViewTypeLayer()
    fun showCustomEditor()
    fun setSolidStatusLine()
    fun showScrollableEditor()
    fun showFixedEditor()
    fun closeActivity()
    fun showSelectScreenTypeLayer()
    fun showLoadingLayout()

    /**
     * Each editor kind has a download call and a set-wallpaper call; the set calls take
     * wallpaperTarget as a plain Int.
     */
    fun downloadFixedEditorImage()

    fun setWallpaperFixedEditorImage(wallpaperTarget: Int)

    fun downloadScrollingEditorImage()

    fun setWallpaperScrollingEditorImage(wallpaperTarget: Int)

    fun downloadCustomEditorImage()

    fun setWallpaperCustomEditorImage(wallpaperTarget: Int)
}
