/*
 * Lets the user crop an image loaded from a URL and either save the cropped result or set it as
 * wallpaper. createFragment puts the URL into the arguments, onCreate reads it back, and
 * onViewCreated starts the presenter and loads the bitmap into the cropper with Glide.
 * downloadImage and setWallpaper take the current crop, show the loading overlay and hand the
 * bitmap to WallpaperHelper. When write permission is missing, downloadImage only sets
 * requestDownload and asks for the permission. The next onResume then finishes the download or
 * hides the overlay again.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.theartofdev.edmodo.cropper.CropImageView
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.presenter.EditorCustomPresenter
import com.gallavik.dogbreeds.presentation.tools.GlideApp
import com.gallavik.dogbreeds.presentation.tools.PermissionHelper
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.view.IEditorCustomView

class EditorCustomFragment : BaseFragment(), IEditorCustomView {
    companion object {

        private const val IMAGE_URL_ARGUMENT = "IMAGE_URL_ARGUMENT"

        /**
         * The URL goes into the arguments bundle rather than a field, so onCreate can read it
         * again when the framework recreates the fragment.
         */
        fun createFragment(imageUrl: String): EditorCustomFragment {
            val editorCustomFragment = EditorCustomFragment()
            val bundle = Bundle()
            bundle.putString(IMAGE_URL_ARGUMENT, imageUrl)
            editorCustomFragment.arguments = bundle
            return editorCustomFragment
        }
    }

    private lateinit var cropImageView: CropImageView
    private lateinit var loadingLayout: LinearLayout

    private lateinit var editorCustomPresenter: EditorCustomPresenter

    private lateinit var imageUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, so the lateinit is always set before
        // onViewCreated reads it.
        imageUrl = arguments?.getString(IMAGE_URL_ARGUMENT) ?: ""
    }

    /**
     * Set only by downloadImage when the permission is missing. onResume clears it, because
     * onResume runs again after the permission request returns.
     */
    private var requestDownload = false

    override fun onPause() {
        super.onPause()
        editorCustomPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        editorCustomPresenter.resume()

        // Continue a download that was waiting for the storage permission
        if (requestDownload) {
            // Cleared before the check so that later resumes do not repeat the download.
            requestDownload = false
            if (PermissionHelper.isExternalStorateWritePermited(context)) {
                getCropedBitmap()?.let { WallpaperHelper.download(it) }
            } else {
                // Permission still denied: remove the overlay that downloadImage made visible.
                loadingLayout.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        editorCustomPresenter.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_custom_editor, container, false)

        cropImageView = view.findViewById(R.id.cropImageView)
        loadingLayout = view.findViewById(R.id.loadingLayout)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no context here; the presenter is built with it.
        editorCustomPresenter = EditorCustomPresenter(context!!)
        editorCustomPresenter.setView(this)
        editorCustomPresenter.initialize()

        // The bitmap loads asynchronously; until onResourceReady runs the cropper has no image and
        // download and set wallpaper do nothing.
        GlideApp.with(context!!)
                .asBitmap()
                .load(imageUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        cropImageView.setImageBitmap(resource)
                    }

                })
    }

    override fun hideLoadingScreen() {
        loadingLayout.visibility = View.GONE
    }

    override fun showToaster(text: String) {
        showToastMessage(text)
    }

    fun downloadImage() {
        // Returns before the overlay is shown when no image is loaded yet, so a tap at that point
        // changes nothing on screen.
        val bitmap = getCropedBitmap() ?: return
        loadingLayout.visibility = View.VISIBLE
        if (!PermissionHelper.isExternalStorateWritePermited(context)) {
            requestDownload = true
            // The crop is not kept. onResume asks the cropper again, so it saves whatever the crop
            // is once the user comes back.
            PermissionHelper.requestWriteExternalStoragePermission(activity!!, null)
        } else {
            WallpaperHelper.download(bitmap)
        }
    }

    fun setWallpaper(wallpaperTarget: Int) {
        val bitmap = getCropedBitmap() ?: return
        loadingLayout.visibility = View.VISIBLE
        // In this file the overlay is hidden again only by hideLoadingScreen or by the
        // denied-permission branch in onResume.
        WallpaperHelper.requestSetWallpaper(bitmap, wallpaperTarget)
    }

    /**
     * Null until the image has arrived in the cropper.
     */
    private fun getCropedBitmap(): Bitmap? {
        return cropImageView.croppedImage
    }
}
