/*
 * Drives the editor pager. It tracks which of three editors (scrolling, fixed or custom) is shown,
 * keeps the three mode buttons in step, and sends wallpaper and download actions to the editor in
 * front. Setting a wallpaper may first open a screen-type chooser; selectViewTypeLayerVisible
 * records this so that the back button closes the chooser rather than the activity. setView must
 * come before initialize, which resets the view to scrolling mode with a transparent status line;
 * destroy restores a solid status line before it drops the view.
 */
package com.gallavik.dogbreeds.presentation.presenter

import com.gallavik.dogbreeds.presentation.tools.PlatformHelper
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.view.IEditorPagerView

class EditorPagerPresenter : Presenter {

    /**
     * Names the editor page on show; the current value decides which view method setWallpaperImage
     * and onDownloadButtonClicked call.
     */
    enum class EditorType {
        SCROLLING_EDITOR_TYPE,
        FIXED_EDITOR_TYPE,
        CUSTOM_EDITOR_TYPE
    }

    private var editorPagerView: IEditorPagerView? = null

    /**
     * Starts as SCROLLING_EDITOR_TYPE to match the button that initialize marks active.
     */
    internal var currentEditorType = EditorType.SCROLLING_EDITOR_TYPE
    /**
     * True only while the screen-type chooser is on screen. onSetWallpaperButtonClicked sets it,
     * and every path that hides the chooser clears it.
     */
    private var selectViewTypeLayerVisible = false

    override fun destroy() {
        // Runs before the view is cleared, because after that the safe call would skip it.
        editorPagerView?.setSolidStatusLine()
        editorPagerView = null
    }

    override fun pause() {

    }

    override fun resume() {

    }

    fun setView(editorPagerView: IEditorPagerView){
        this.editorPagerView = editorPagerView
    }

    //-----------------------------------------------------------------------------------
    // initialize

    fun initialize(){
        editorPagerView?.hideLoadingLayout()
        editorPagerView?.hideSelectViewTypeLayer()
        editorPagerView?.setScrollableButtonActive()
        editorPagerView?.setFixedButtonInactive()

        editorPagerView?.setTransparentStatusLine()
    }

    fun onBackButtonClick(){
        // Back first dismisses an open chooser; it closes the activity only when no chooser is
        // open.
        if(selectViewTypeLayerVisible){
            cancelSelectScreenType()
        }else{
            editorPagerView?.apply {
                closeActivity()
            }
        }
    }

    /**
     * Shared by the back button and the chooser's cancel button; it hides the chooser without
     * setting any wallpaper.
     */
    private fun cancelSelectScreenType(){
        editorPagerView?.apply {
            hideSelectViewTypeLayer()
        }
        selectViewTypeLayerVisible = false
    }

    /**
     * Each target button hides the chooser, clears the flag and then sets the wallpaper on the
     * current editor with its own target code.
     */
    fun onLockScreenTypeButtonClick() {
        editorPagerView?.apply {
            hideSelectViewTypeLayer()
        }
        selectViewTypeLayerVisible = false
        setWallpaperImage(WallpaperHelper.LOCK_ONLY_TARGET)
    }

    fun onHomeScreenTypeButtonClick(){
        editorPagerView?.apply {
            hideSelectViewTypeLayer()
        }
        selectViewTypeLayerVisible = false
        setWallpaperImage(WallpaperHelper.HOME_ONLY_TARGET)
    }

    fun onHomeAndLockScreenTypeButton(){
        editorPagerView?.apply {
            hideSelectViewTypeLayer()
        }
        selectViewTypeLayerVisible = false
        setWallpaperImage(WallpaperHelper.HOME_AND_LOCK_TARGET)
    }

    fun onSelectScreenTypeCancelClicked(){
        cancelSelectScreenType()
    }

    fun onScrolledButtonClicked() {

        // A click on the mode that is already active returns here, so the view is not asked to
        // show the same editor again.
        if (currentEditorType == EditorType.SCROLLING_EDITOR_TYPE)
            return

        currentEditorType = EditorType.SCROLLING_EDITOR_TYPE

        // All three buttons are set each time so that exactly one shows as active, whatever mode
        // was active before.
        editorPagerView?.setScrollableButtonActive()
        editorPagerView?.setFixedButtonInactive()
        editorPagerView?.setCustomButtonInactive()

        editorPagerView?.showScrollableEditor()
    }

    fun onFixedButtonClicked() {

        if (currentEditorType == EditorType.FIXED_EDITOR_TYPE)
            return

        currentEditorType = EditorType.FIXED_EDITOR_TYPE

        editorPagerView?.setScrollableButtonInactive()
        editorPagerView?.setFixedButtonActive()
        editorPagerView?.setCustomButtonInactive()

        editorPagerView?.showFixedEditor()
    }

    fun onCustomButtonClicked() {

        if (currentEditorType == EditorType.CUSTOM_EDITOR_TYPE)
            return

        currentEditorType = EditorType.CUSTOM_EDITOR_TYPE

        editorPagerView?.setScrollableButtonInactive()
        editorPagerView?.setFixedButtonInactive()
        editorPagerView?.setCustomButtonActive()

        editorPagerView?.showCustomEditor()
    }

    fun onSetWallpaperButtonClicked() {

        // The chooser is only offered where lock screen wallpapers are supported; otherwise the
        // image goes to both screens.
        if (PlatformHelper.isLockScreenWallpappersSupported()) {
            editorPagerView?.apply {
                showSelectScreenTypeLayer()
            }
            selectViewTypeLayerVisible = true
        } else {
            setWallpaperImage(WallpaperHelper.HOME_AND_LOCK_TARGET)
        }
    }

    /**
     * Passes the target code to whichever editor is shown, for example HOME_ONLY_TARGET with
     * FIXED_EDITOR_TYPE calls setWallpaperFixedEditorImage(HOME_ONLY_TARGET).
     */
    private fun setWallpaperImage(wallpaperTarget: Int) {
        if (currentEditorType == EditorType.SCROLLING_EDITOR_TYPE) {
            editorPagerView?.apply {
                setWallpaperScrollingEditorImage(wallpaperTarget)
            }
        } else if (currentEditorType == EditorType.FIXED_EDITOR_TYPE) {
            editorPagerView?.apply {
                setWallpaperFixedEditorImage(wallpaperTarget)
            }
        } else if (currentEditorType == EditorType.CUSTOM_EDITOR_TYPE) {
            editorPagerView?.apply {
                setWallpaperCustomEditorImage(wallpaperTarget)
            }
        }
    }

    fun onDownloadButtonClicked() {

        // Uses the same dispatch as setWallpaperImage but passes no target; with no view attached
        // nothing happens.
        if (currentEditorType == EditorType.SCROLLING_EDITOR_TYPE) {
            editorPagerView?.apply {
                downloadScrollingEditorImage()
            }
        } else if (currentEditorType == EditorType.FIXED_EDITOR_TYPE) {
            editorPagerView?.apply {
                downloadFixedEditorImage()
            }
        } else if (currentEditorType == EditorType.CUSTOM_EDITOR_TYPE) {
            editorPagerView?.apply {
                downloadCustomEditorImage()
            }
        }

    }
}
