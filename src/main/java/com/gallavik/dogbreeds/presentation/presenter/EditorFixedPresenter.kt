/*
 * Turns WallpaperHelper completion callbacks into feedback on the fixed editor screen: the loading
 * view is hidden and a toast with a localized message is shown. initialize registers this
 * presenter with WallpaperHelper, and destroy unregisters it before dropping the view. Because the
 * view is reached with safe calls, a callback that arrives with no view attached does nothing.
 */
package com.gallavik.dogbreeds.presentation.presenter

import android.content.Context
import android.graphics.Bitmap

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.tools.interactor.SetupCroppedImageWallpaper
import com.gallavik.dogbreeds.presentation.view.view.IEditorFixedView

class EditorFixedPresenter(private val context: Context, internal
    var setUpCroppedImageWallpaperUseCase: SetupCroppedImageWallpaper) : Presenter,
    WallpaperHelper.Listener {

    private var editorFixedView: IEditorFixedView? = null

    fun initialize() {
        WallpaperHelper.addListener(this)
    }

    override fun destroy() {
        WallpaperHelper.removeListener(this)
        editorFixedView = null
    }

    override fun pause() {

    }

    override fun resume() {

    }

    fun setView(editorView: IEditorFixedView) {
        editorFixedView = editorView
    }

    //-----------------------------------------------------------------------------------
    // WallpaperHelper.Listener

    override fun onSetupWallpaperDone() {

        editorFixedView?.hideLoadingView()
        val message: String = context.getString(R.string.setWallpaperImageDone)
        editorFixedView?.showToaster(message)
    }

    /**
     * A loaded shared image leaves this screen unchanged.
     */
    override fun onShareImageLoaded(bitmap: Bitmap) {}

    /**
     * Follows the same hide-then-toast steps as wallpaper setup and differs only in the message
     * resource.
     */
    override fun onDownloadImageDone() {

        editorFixedView?.hideLoadingView()
        val message: String = context.getString(R.string.downloadImageDone)
        editorFixedView?.showToaster(message)
    }
}
