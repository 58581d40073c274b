/*
 * Shows one remote image fitted to the width of a zoomable view and passes the image URL itself to
 * download and wallpaper setup. In the editor above, a bitmap rendered from the view is passed
 * instead. The lifecycle follows the same pattern. onCreate reads the URL from arguments, and
 * onViewCreated builds the presenter, registers this fragment as its view and starts the image
 * load. Pause, resume and destroy are then forwarded to the presenter. The presenter can turn
 * scrolling, zoom and double-tap on or off together through setScrollable. A download that lacks
 * write permission is retried once in the next onResume.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.presenter.EditorScrollablePresenter
import com.gallavik.dogbreeds.presentation.tools.GlideApp
import com.gallavik.dogbreeds.presentation.tools.PermissionHelper
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.tools.interactor.SetupCroppedImageWallpaper
import com.gallavik.dogbreeds.presentation.view.view.IEditorScrollableView
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class EditorScrollableFragment(): BaseFragment(), IEditorScrollableView {

    /**
     * Set from arguments in onCreate and used for loading, downloading and the wallpaper. It is
     * empty when the argument is absent.
     */
    private var imageUrl : String = ""

    /**
     * Marks a download waiting on the permission prompt. It is reset on the first resume that sees
     * it.
     */
    private var requestDownload : Boolean = false

    private lateinit var editorScrollablePresenter: EditorScrollablePresenter

    lateinit var cropImageView: ImageViewTouch
    lateinit var loadingLayout: LinearLayout

    override fun onPause() {
        super.onPause()
        editorScrollablePresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        editorScrollablePresenter.resume()
        if (requestDownload) {
            requestDownload = false
            if (PermissionHelper.isExternalStorateWritePermited(context)) {
                // The retry downloads by URL, so pan and zoom have no effect on the saved file.
                WallpaperHelper.download(imageUrl)
            } else {
                // No permission after the prompt: the loading view is hidden and nothing is
                // downloaded.
                loadingLayout.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        editorScrollablePresenter.destroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageUrl = arguments?.getString(IMAGE_URL_ARGUMENT) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_editor, container, false)
        cropImageView = view.findViewById(R.id.cropImageView)
        loadingLayout = view.findViewById(R.id.loadingLayout)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter needs a non-null context here; the pause, resume and destroy callbacks
        // assume it has been assigned.
        editorScrollablePresenter = EditorScrollablePresenter(context!!, SetupCroppedImageWallpaper())
        editorScrollablePresenter.setView(this)
        editorScrollablePresenter.initialize()
        GlideApp.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    cropImageView.setImageBitmap(resource)
                    // FIT_WIDTH scales the bitmap so its width fills the view.
                    cropImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH)
                }
            })
    }

    override fun getCropedBitmap(): Bitmap {
        // Returns the view's drawing cache bitmap instead of drawing into a new one.
        return cropImageView.drawingCache
    }

    override fun setImageScrollable() {
        cropImageView.setScaleEnabled(false)
    }

    override fun getImageMatrix(): Matrix {
        return cropImageView.imageMatrix
    }

    override fun setImageMatrix(matrix: Matrix) {
        // The view's matrix is reset before the given one is applied. postInvalidateOnAnimation
        // schedules the redraw.
        cropImageView.resetMatrix()
        cropImageView.setImageMatrix(matrix)
        cropImageView.postInvalidateOnAnimation()
    }

    override fun setScrollable(scrollable: Boolean) {
        // All three gestures follow one flag. False leaves the image still, and true allows
        // scroll, zoom and double-tap.
        cropImageView.setScrollEnabled(scrollable)
        cropImageView.setScaleEnabled(scrollable)
        cropImageView.setDoubleTapEnabled(scrollable)
    }

    override fun hideLoadingView() {
        loadingLayout.visibility = View.GONE
    }

    override fun setImageFixed() {
    }

    override fun showToaster(text : String) {
        showToastMessage(text)
    }

    fun downloadImage() {
        // Shown before either branch and hidden by hideLoadingView or by onResume.
        loadingLayout.visibility = View.VISIBLE
        if (!PermissionHelper.isExternalStorateWritePermited(context)) {
            requestDownload = true
            // The URL is passed along with the permission request.
            PermissionHelper.requestWriteExternalStoragePermission(activity!!, imageUrl)
        } else {
            WallpaperHelper.download(imageUrl)
        }
    }

    fun setWallpaper(wallpaperTarget : Int) {
        loadingLayout.visibility = View.VISIBLE
        // Takes the URL rather than a bitmap, so the view's current pan and zoom are not passed
        // on.
        WallpaperHelper.setupWallpaper(imageUrl, wallpaperTarget)
    }

    companion object {
        private const val IMAGE_URL_ARGUMENT = "IMAGE_URL_ARGUMENT"
        /**
         * Only this factory puts the URL into arguments.
         */
        fun createFragment(imageUrl: String) : EditorScrollableFragment {
            val fragment = EditorScrollableFragment()
            val bundle = Bundle()
            bundle.putString(IMAGE_URL_ARGUMENT, imageUrl)
            fragment.arguments = bundle
            return  fragment
        }
    }
}
