/*
 * Drives the wallpaper setup screen: it loads a breed's preview list for the device language,
 * moves the chosen preview to the front, and turns button clicks into set, download, share and
 * editor actions. Setting, downloading and sharing go through WallpaperHelper, whose callbacks
 * reach this presenter once initialize has registered it. destroy unregisters it and drops the
 * view. setupImage must come before initialize, since initialize reads breedId and previewIndex. A
 * download blocked on storage permission is remembered and tried again in resume.
 */
package com.gallavik.dogbreeds.presentation.presenter

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.DefaultObserver
import com.gallavik.dogbreeds.domain.interactor.GetBreedPreviewList
import com.gallavik.dogbreeds.presentation.tools.PermissionHelper
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.activity.EditorActivity
import com.gallavik.dogbreeds.presentation.view.view.ISetupWallpaperView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

class SetupWallpaperPresenter(
    private val context: Context,
    private val getBreedPreviewListUseCase: GetBreedPreviewList
) : Presenter, WallpaperHelper.Listener {

    /**
     * Set by setupImage and sent with the device language as the query for the preview list.
     */
    private var breedId: String = ""
    private var previewIndex: Int = 0
    private var setupWallpaperView: ISetupWallpaperView? = null
    /**
     * Holds a download that is waiting on the storage permission. Empty means none is pending, and
     * resume clears it after one attempt.
     */
    private var requestDownloadUrl: String = ""
    /**
     * Used only to request the storage permission, and stays null until setActivity is called.
     */
    private var activity: Activity? = null

    fun setView(setupWallpaperView: ISetupWallpaperView?) {
        this.setupWallpaperView = setupWallpaperView
    }

    fun initialize() {
        setupWallpaperView?.hideLoadingScreen()
        setupWallpaperView?.setPreviewIndex(previewIndex)
        val language = Locale.getDefault().language
        getBreedPreviewListUseCase.execute(BreedPreviewListObserver(), GetBreedPreviewList.Params(language, breedId))
        // Registers this presenter for WallpaperHelper callbacks, and destroy must remove it so
        // the helper stops calling a presenter whose view is gone.
        WallpaperHelper.addListener(this)
    }

    override fun resume() {
        // Runs when control returns after the permission request. If permission was granted, the
        // remembered download starts; otherwise the loading screen shown by onDownloadButtonClick
        // is hidden.
        if (requestDownloadUrl.isNotEmpty()) {
            if (PermissionHelper.isExternalStorateWritePermited(context)) {
                WallpaperHelper.download(requestDownloadUrl)
            } else {
                setupWallpaperView!!.hideLoadingScreen()
            }
            requestDownloadUrl = ""
        }
    }

    override fun pause() {
    }

    override fun destroy() {
        WallpaperHelper.removeListener(this)
        setupWallpaperView = null
    }

    fun setupImage(breedId: String, previewIndex: Int) {
        this.breedId = breedId
        this.previewIndex = previewIndex
    }

    fun onBackButtonClick() {
        setupWallpaperView!!.closeActivity()
    }

    fun onSetWallpaperButtonClick(imageUrl: String) {
        setupWallpaperView!!.showLoadingScreen()
        // FLAG_SYSTEM targets the home screen wallpaper, and the loading screen stays up until
        // onSetupWallpaperDone.
        WallpaperHelper.setupWallpaper(imageUrl, WallpaperManager.FLAG_SYSTEM)
    }

    fun onEditorButtonClick(imageUrl: String?) {
        val intent = EditorActivity.createIntent(context, imageUrl)
        context.startActivity(intent)
    }

    fun onDownloadButtonClick(imageUrl: String) {
        // A blank URL is ignored before any loading screen is shown.
        if (imageUrl.isBlank()) return
        setupWallpaperView?.showLoadingScreen()
        if (!PermissionHelper.isExternalStorateWritePermited(context)) {
            requestDownloadUrl = imageUrl
            // Without an activity no request is made, but the URL is still checked on the next
            // resume.
            activity?.let {
                PermissionHelper.requestWriteExternalStoragePermission(it, imageUrl)
            }
        } else {
            WallpaperHelper.download(imageUrl)
        }
    }

    override fun onSetupWallpaperDone() {
        setupWallpaperView?.hideLoadingScreen()
        setupWallpaperView?.showToaster(context.getString(R.string.setWallpaperImageDone))
    }

    override fun onShareImageLoaded(bitmap: Bitmap) {
        shareBitmap(bitmap)
        setupWallpaperView?.hideLoadingScreen()
    }

    override fun onDownloadImageDone() {
        setupWallpaperView?.hideLoadingScreen()
        setupWallpaperView?.showToaster(context.getString(R.string.downloadImageDone))
    }

    private fun shareBitmap(resource: Bitmap) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/jpeg"

        share.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))
        share.putExtra(Intent.EXTRA_TEXT, "")
        share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource))

        val chooserIntent: Intent = Intent.createChooser(share, context.resources.getString(R.string.shareViaTitle))
        // The context need not be an Activity, so the chooser is started in a new task.
        chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooserIntent)
    }

    private fun getLocalBitmapUri(bmp: Bitmap): Uri {
        var bmpUri: Uri = Uri.EMPTY
        try {
            // A timestamped name gives each share its own file in the app's external pictures
            // folder.
            val file =  File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png")
            val out = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority is the package name plus a fixed suffix, and it must match a
            // FileProvider declared for the app.
            bmpUri = FileProvider.getUriForFile(context, context.packageName + ".shareImagesProvider", file.absoluteFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bmpUri
    }


    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun onShareButtonClick(imageUrl: String) {
        setupWallpaperView?.showLoadingScreen()
        WallpaperHelper.shareWallpaper(imageUrl)
    }

    fun onLockScreenClicked() {
        setupWallpaperView?.hideSelectScreenTypeLayer()
    }

    private fun onBreedsPreviewDataReady(breedsPreviewData: List<BreedPreviewData>) {
        // An empty list leaves the view unchanged.
        if (breedsPreviewData.isEmpty()) return
        val list: MutableList<BreedPreviewData> = breedsPreviewData.toMutableList()
        // The title comes from the first item in the original order, before the reorder.
        setupWallpaperView?.setTitle(breedsPreviewData[0].title)
        val data = breedsPreviewData[previewIndex]

        // The selected preview is shown first
        list.removeAt(previewIndex)
        // For items A, B, C and previewIndex 2, the view receives C, A, B.
        list.add(0, data)
        setupWallpaperView?.setBreedPreviewData(list)
    }

    /**
     * This is an inner class so that onNext can reach the presenter's view through
     * onBreedsPreviewDataReady.
     */
    inner class BreedPreviewListObserver : DefaultObserver<List<BreedPreviewData>>() {

        override fun onNext(breedPreviewData: List<BreedPreviewData>) {
            super.onNext(breedPreviewData)
            onBreedsPreviewDataReady(breedPreviewData)
        }
    }
}
