/*
 * Connects the scrollable editor screen to WallpaperHelper. When wallpaper setup or a download
 * completes, it hides the loading view and shows a localized toast; when a shared image has
 * loaded, it only hides the loading view. initialize should follow setView because it turns off
 * scrolling on the attached view; destroy unregisters first and then clears the view.
 */
package com.gallavik.dogbreeds.presentation.presenter

import android.content.Context
import android.graphics.Bitmap

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.tools.interactor.SetupCroppedImageWallpaper
import com.gallavik.dogbreeds.presentation.view.view.IEditorScrollableView

class EditorScrollablePresenter(private val context: Context, internal var setUpCroppedImageWallpaperUseCase: SetupCroppedImageWallpaper) : Presenter,
        WallpaperHelper.Listener {

    private var editorScrollableView : IEditorScrollableView? = null

    override fun destroy() {
        WallpaperHelper.removeListener(this)
        editorScrollableView = null
    }

    override fun pause() {

    }

    override fun resume() {

    }

    fun setView(editorView: IEditorScrollableView){
        editorScrollableView = editorView
    }

    //-----------------------------------------------------------------------------------
    // initialize

    fun initialize(){
        editorScrollableView?.apply {
            // If setView has not run yet, the safe call skips this and only the listener is
            // registered.
            setScrollable(false)
        }

        WallpaperHelper.addListener(this)
    }

    //-----------------------------------------------------------------------------------
    // WallpaperHelper.Listener

    override fun onSetupWallpaperDone() {

        editorScrollableView?.hideLoadingView()
        val message : String = context.getString(R.string.setWallpaperImageDone)
        editorScrollableView?.showToaster(message)
    }

    /**
     * The bitmap is not used here; the callback only ends the loading state.
     */
    override fun onShareImageLoaded(bitmap: Bitmap) {
        editorScrollableView?.hideLoadingView()
    }

    override fun onDownloadImageDone() {

        editorScrollableView?.hideLoadingView()
        val message : String = context.getString(R.string.downloadImageDone)
        editorScrollableView?.showToaster(message)
    }
}
