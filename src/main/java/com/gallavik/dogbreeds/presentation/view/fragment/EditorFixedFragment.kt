/*
 * Shows one remote image that the user can pan but not zoom, and turns the visible part into a
 * bitmap that is downloaded or set as wallpaper. The URL comes in through the arguments that
 * createFragment sets and onCreate reads. The fragment creates its presenter in onViewCreated,
 * passes itself as the view, and forwards pause, resume and destroy to it, so those callbacks rely
 * on onViewCreated having run first. A download without write permission sets requestDownload and
 * asks for permission. The next onResume then either downloads or, if permission is still missing,
 * just hides the loading view.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.presenter.EditorFixedPresenter
import com.gallavik.dogbreeds.presentation.tools.GlideApp
import com.gallavik.dogbreeds.presentation.tools.PermissionHelper
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.tools.interactor.SetupCroppedImageWallpaper
import com.gallavik.dogbreeds.presentation.view.view.IEditorFixedView
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class EditorFixedFragment(): BaseFragment(), IEditorFixedView {

    /**
     * Empty when the fragment was built without the argument.
     */
    private var imageUrl : String = ""

    /**
     * True only while a download waits on the permission prompt. It is consumed once in onResume.
     */
    private var requestDownload : Boolean = false

    private lateinit var editorFixedPresenter: EditorFixedPresenter

    lateinit var cropImageView: ImageViewTouch
    lateinit var loadingLayout: LinearLayout

    override fun onPause() {
        super.onPause()
        editorFixedPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        editorFixedPresenter.resume()
        if (requestDownload) {
            // Cleared before the check, so later resumes do nothing more for this request.
            requestDownload = false
            if (PermissionHelper.isExternalStorateWritePermited(context)) {
                WallpaperHelper.download(getCropedBitmap())
            } else {
                // Permission still missing: the request is dropped and only the loading view is
                // hidden.
                loadingLayout.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        editorFixedPresenter.destroy()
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
        // The presenter needs a non-null context here; the view is registered before initialize.
        editorFixedPresenter = EditorFixedPresenter(context!!, SetupCroppedImageWallpaper())
        editorFixedPresenter.setView(this)
        editorFixedPresenter.initialize()
        // Zoom and double-tap are off and scrolling is on, so the user can only slide the image to
        // choose the crop.
        cropImageView.setScaleEnabled(false)
        cropImageView.setDoubleTapEnabled(false)
        cropImageView.setScrollEnabled(true)
        // Tied to this fragment, so the load is cleared when the fragment is destroyed.
        GlideApp.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    cropImageView.setImageBitmap(resource)
                    // FIT_HEIGHT scales the bitmap so its height fills the view, leaving any extra
                    // width to pan across.
                    cropImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_HEIGHT)
                }
            })
    }

    override fun getCropedBitmap(): Bitmap {
        // The bitmap matches the view's size, not the source image's size. For a 1080x1920 view it
        // is 1080x1920 whatever the image is, and draw paints it with the current pan, so it holds
        // exactly what is on screen. The view must already be laid out, because createBitmap
        // rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(cropImageView.width, cropImageView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        cropImageView.draw(canvas)
        return bitmap
    }

    override fun setImageScrollable() {
        cropImageView.setScaleEnabled(false)
    }

    override fun getImageMatrix(): Matrix {
        return cropImageView.imageMatrix
    }

    override fun setImageMatrix(matrix: Matrix) {
        // The view's matrix is reset first, then replaced by the given one.
        // postInvalidateOnAnimation redraws on the next frame.
        cropImageView.resetMatrix()
        cropImageView.setImageMatrix(matrix)
        cropImageView.postInvalidateOnAnimation()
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
        // The loading view is shown in both branches. It is hidden later by hideLoadingView, or by
        // onResume if permission is refused.
        loadingLayout.visibility = View.VISIBLE
        if (!PermissionHelper.isExternalStorateWritePermited(context)) {
            requestDownload = true
            // The rest of the download happens in onResume after the permission prompt returns.
            PermissionHelper.requestWriteExternalStoragePermission(activity!!, null)
        } else {
            WallpaperHelper.download(getCropedBitmap())
        }
    }

    fun setWallpaper(wallpaperTarget : Int) {
        loadingLayout.visibility = View.VISIBLE
        // The wallpaper is made from the visible crop, not from the image URL.
        WallpaperHelper.requestSetWallpaper(getCropedBitmap(), wallpaperTarget)
    }

    companion object {
        private const val IMAGE_URL_ARGUMENT = "IMAGE_URL_ARGUMENT"
        /**
         * Only this factory puts the URL into arguments.
         */
        fun createFragment(imageUrl: String) : EditorFixedFragment {
            val fragment = EditorFixedFragment()
            val bundle = Bundle()
            bundle.putString(IMAGE_URL_ARGUMENT, imageUrl)
            fragment.arguments = bundle
            return  fragment
        }
    }
}
