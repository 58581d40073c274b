/*
 * Turns WallpaperHelper completion callbacks into feedback on the custom editor screen: the
 * loading screen is hidden and a toast with a localized message is shown. setView must run before
 * any callback arrives, because the callbacks reach the view with !!; initialize registers the
 * listener, and destroy clears the view and unregisters.
 */
package com.gallavik.dogbreeds.presentation.presenter

import android.content.Context
import android.graphics.Bitmap

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.view.IEditorCustomView

class EditorCustomPresenter(private val context: Context) : Presenter,
    WallpaperHelper.Listener {

    private var editorCustomView : IEditorCustomView? = null

    override fun destroy() {
        editorCustomView = null
        WallpaperHelper.removeListener(this)
    }

    override fun pause() {

    }

    override fun resume() {

    }

    fun setView(editorCustomView: IEditorCustomView){
        this.editorCustomView = editorCustomView
    }

    //-----------------------------------------------------------------------------------
    // initialize

    fun initialize(){
        WallpaperHelper.addListener(this)
    }

    //-----------------------------------------------------------------------------------
    // WallpaperHelper.Listener

    override fun onSetupWallpaperDone() {

        editorCustomView!!.hideLoadingScreen()
        // The text comes from the app's string resources, so it follows the device language.
        val message : String = context.getString(R.string.setWallpaperImageDone)
        editorCustomView!!.showToaster(message)
    }

    /**
     * A loaded shared image causes no change on this screen.
     */
    override fun onShareImageLoaded(bitmap: Bitmap) { }

    override fun onDownloadImageDone() {
        editorCustomView!!.hideLoadingScreen()
        val message : String = context.getString(R.string.downloadImageDone)
        editorCustomView!!.showToaster(message)
    }

}
