/*
 * Shows one breed's wallpaper previews as a horizontal list that snaps one page at a time, and
 * passes each user action to a SetupWallpaperPresenter built in onViewCreated. Views are bound in
 * onCreateView, and then the list is set up before the presenter exists, so the presenter's calls
 * back into this view find the adapter ready. A scroll listener keeps currentPosition on the
 * snapped page, and the share button uses it. Download, set-wallpaper and editor clicks log an
 * analytics event. When the host AdsActivity has a rewarded ad loaded, they first ask the user to
 * watch it and act only after the reward is earned.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.config.FirebaseRemoteConfigProcessor
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.GetBreedPreviewList
import com.gallavik.dogbreeds.presentation.presenter.SetupWallpaperPresenter
import com.gallavik.dogbreeds.presentation.tools.PermissionHelper
import com.gallavik.dogbreeds.presentation.tools.WallpaperHelper
import com.gallavik.dogbreeds.presentation.view.activity.AdsActivity
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.SetupWallpaperPagerAdapter
import com.gallavik.dogbreeds.presentation.view.view.ISetupWallpaperView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SetupWallpaperFragment : AdsNativeFragment(), ISetupWallpaperView,
        SetupWallpaperPagerAdapter.SetupWallpaperButtonsListener {

    /**
     * Assigned in onViewCreated; the click listeners set in initView read it only when tapped,
     * which is after that point.
     */
    lateinit var setupWallpaperPresenter: SetupWallpaperPresenter
    lateinit var breedName: TextView
    lateinit var loadingLayout: LinearLayout
    private lateinit var selectScreenTypeLayer: FrameLayout
    /**
     * Written by setPreviewIndex; onViewCreated reads the start index into a local of the same
     * name instead.
     */
    private var previewIndex: Int = 0
    lateinit var imagesList: RecyclerView
    lateinit var adapter: SetupWallpaperPagerAdapter
    private lateinit var snapHelper: PagerSnapHelper
    /**
     * Adapter index of the page snapped in the centre. It stays 0 until the first scroll comes to
     * rest.
     */
    private var currentPosition: Int = 0

    override fun showError(message: String) {
        showToastMessage(message)
    }

    override fun context(): Context {
        return activity!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list must be ready before the presenter starts, since setBreedPreviewData uses
        // adapter and layoutManager.
        setupImagesListView()
        // A missing breed id becomes an empty string. Bundle.getInt already yields 0 for an absent
        // key, so the start index defaults to 0 either way.
        val breedId = arguments?.getString(BREED_ID_ARGUMENT_PARAM) ?: ""
        val previewIndex = arguments?.getInt(PREVIEW_INDEX_ARGUMENT_PARAM) ?: 0
        setupWallpaperPresenter = SetupWallpaperPresenter(context(), GetBreedPreviewList(context!!))
        setupWallpaperPresenter.setView(this)
        setupWallpaperPresenter.setActivity(activity!!)
        setupWallpaperPresenter.setupImage(breedId, previewIndex)
        setupWallpaperPresenter.initialize()
    }

    /**
     * Builds a horizontal LinearLayoutManager and attaches a PagerSnapHelper so each fling settles
     * on a single item. The adapter reports button taps back through this fragment's listener
     * methods.
     */
    private fun setupImagesListView() {
        layoutManager = LinearLayoutManager(activity)
        (layoutManager as LinearLayoutManager).orientation = RecyclerView.HORIZONTAL
        imagesList.layoutManager = layoutManager
        adapter = SetupWallpaperPagerAdapter(context())
        adapter.setDownloadButtonsListener(this)
        imagesList.adapter = adapter

        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(imagesList)

        imagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The position is read only once scrolling has stopped, so a half-finished swipe
                // never updates currentPosition. If findSnapView returns null, for example on an
                // empty list, the old value stays.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerView = snapHelper.findSnapView(layoutManager)
                    centerView?.let {
                        currentPosition = layoutManager.getPosition(it)
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        setupWallpaperPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        setupWallpaperPresenter.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setupWallpaperPresenter.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_setup_wallpaper, container, false)
        initView(v)
        return v
    }

    /**
     * Binds views by id and wires the lock-screen layer, back and share buttons to the presenter.
     */
    private fun initView(v: View) {
        breedName = v.findViewById(R.id.breedName)
        imagesList = v.findViewById(R.id.imagesList)
        loadingLayout = v.findViewById(R.id.loadingLayout)
        selectScreenTypeLayer = v.findViewById(R.id.selectScreenTypeLayer)
        selectScreenTypeLayer.setOnClickListener {
            setupWallpaperPresenter.onLockScreenClicked()
        }
        v.findViewById<View>(R.id.back_button).setOnClickListener {
            setupWallpaperPresenter.onBackButtonClick()
        }
        v.findViewById<View>(R.id.share_button).setOnClickListener {
            // Share does nothing while the adapter has no breed image at currentPosition, for
            // instance before any data arrives.
            val url = adapter.getItemImageUrl(currentPosition)
            url?.let { setupWallpaperPresenter.onShareButtonClick(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setTitle(title: String) {
        breedName.text = title
    }

    override fun closeActivity() {
        activity?.finish()
    }

    override fun setPreviewIndex(previewIndex: Int) {
        this.previewIndex = previewIndex
    }

    /**
     * Hands the list to setItems and gives the adapter the resulting items. The list jumps to
     * adapter.startPosition before notifyDataSetChanged redraws it.
     */
    override fun setBreedPreviewData(breedPreviewData: List<BreedPreviewData>) {
        setItems(breedPreviewData)
        adapter.setBreedPreviewData(items)
        layoutManager.scrollToPosition(adapter.startPosition)
        adapter.notifyDataSetChanged()
    }

    override fun showLoadingScreen() {
        loadingLayout.visibility = View.VISIBLE
    }

    override fun hideLoadingScreen() {
        loadingLayout.visibility = View.GONE
    }

    override fun showSelectScreenTypeLayer() {
        selectScreenTypeLayer.visibility = View.VISIBLE
    }

    override fun hideSelectScreenTypeLayer() {
        selectScreenTypeLayer.visibility = View.GONE
    }

    override fun showToaster(text: String) {
        showToastMessage(text)
    }

    private fun shareBitmap(resource: Bitmap) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context())
        firebaseAnalytics.logEvent("click_share", Bundle())
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/jpeg"
        share.putExtra(Intent.EXTRA_SUBJECT, activity!!.resources.getString(R.string.app_name))
        share.putExtra(Intent.EXTRA_TEXT, "")
        share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource))
        val intent = Intent.createChooser(share, activity!!.resources.getString(R.string.shareViaTitle))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity!!.startActivity(intent)
    }

    /**
     * Writes the bitmap as a PNG into the app's external Pictures directory. The file name carries
     * the current time in milliseconds, so each share gets a new file. It then returns a content
     * Uri for that file from FileProvider, or null if writing throws IOException.
     */
    fun getLocalBitmapUri(bmp: Bitmap): Uri? {
        var bmpUri: Uri? = null
        try {
            val file = File(activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png")
            val out = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority is the package name plus ".shareImagesProvider". It must match a
            // FileProvider declared for the app, or getUriForFile throws.
            bmpUri = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".shareImagesProvider", file.absoluteFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bmpUri
    }

    override fun onDownloadButtonClick(imageUrl: String) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context())
        firebaseAnalytics.logEvent("click_download", Bundle())

        // Without write permission, no download starts here; the image URL is passed along with
        // the permission request.
        val isExternalStorageEnabled = PermissionHelper.isExternalStorateWritePermited(context)
        if (!isExternalStorageEnabled) {
            activity?.let { PermissionHelper.requestWriteExternalStoragePermission(it, imageUrl) }
        } else {
            // The ad path is taken only when a rewarded ad is already loaded. Otherwise the
            // download starts at once.
            val adsActivity = activity as AdsActivity
            if (adsActivity.isRewardedAdLoaded()) {
                val asCallback = AdCallback {
                    WallpaperHelper.download(imageUrl)
                }
                showVideoDialog(asCallback)
            } else {
                WallpaperHelper.download(imageUrl)
            }
        }
    }

    /**
     * Same ad gate as download, without the permission check: with an ad loaded, the presenter is
     * called only after a rewarded view; otherwise it is called directly.
     */
    override fun onSetWallpaperButtonClick(imageUrl: String) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context())
        firebaseAnalytics.logEvent("click_set_wallpaper", Bundle())
        val adsActivity = activity as AdsActivity
        if (adsActivity.isRewardedAdLoaded()) {
            val asCallback = AdCallback {
                setupWallpaperPresenter.onSetWallpaperButtonClick(imageUrl)
            }
            showVideoDialog(asCallback)
        } else {
            setupWallpaperPresenter.onSetWallpaperButtonClick(imageUrl)
        }
    }

    /**
     * Follows the same ad gate as onSetWallpaperButtonClick, but ends in the presenter's editor
     * action.
     */
    override fun onEditorButtonClick(imageUrl: String) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context())
        firebaseAnalytics.logEvent("click_edit", Bundle())
        val adsActivity = activity as AdsActivity
        if (adsActivity.isRewardedAdLoaded()) {
            val asCallback = AdCallback {
                setupWallpaperPresenter.onEditorButtonClick(imageUrl)
            }
            showVideoDialog(asCallback)
        } else {
            setupWallpaperPresenter.onEditorButtonClick(imageUrl)
        }
    }

    // Runs the action once the rewarded ad is closed, but only if the reward was earned
    private class AdCallback(private val action: () -> Unit) : RewardedAdCallback() {
        /**
         * Set by onUserEarnedReward, which the ad fires before it closes. If the user closes early
         * or the ad fails to show, the flag stays false and the action never runs.
         */
        var earned = false
        override fun onRewardedAdClosed() {
            if (earned) {
                action()
            }
        }

        override fun onUserEarnedReward(reward: RewardItem) {
            earned = true
        }

        override fun onRewardedAdFailedToShow(errorCode: Int) {
        }

        override fun onRewardedAdOpened() {
        }
    }

    /**
     * Asks the user to confirm watching the video. OK shows the rewarded ad with the given
     * callback, but only when the host is an AdsActivity. Cancel just dismisses, so the gated
     * action is dropped.
     */
    private fun showVideoDialog(asCallback: RewardedAdCallback) {
        val builder = AlertDialog.Builder(context())
        builder.setMessage(R.string.video_msg)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    (activity as? AdsActivity)?.run {
                        showReward(asCallback)
                    }
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        // Button colours are set in the show listener because AlertDialog.getButton returns the
        // buttons only once the dialog is shown.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.colorPrimary))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.colorPrimary))
        }
        dialog.show()
    }

    companion object {
        private const val BREED_ID_ARGUMENT_PARAM = "BREED_ID_ARGUMENT_PARAM"
        private const val PREVIEW_INDEX_ARGUMENT_PARAM = "PREVIEW_INDEX_ARGUMENT_PARAM"
        /**
         * Packs the breed id and start index under the keys that onViewCreated reads back.
         */
        fun createFragment(breedId: String, previewIndex: Int): SetupWallpaperFragment {
            val bundle = Bundle()
            bundle.putString(BREED_ID_ARGUMENT_PARAM, breedId)
            bundle.putInt(PREVIEW_INDEX_ARGUMENT_PARAM, previewIndex)
            val fragment = SetupWallpaperFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * toInt keeps only the low 32 bits, so 4294967297L becomes 1.
     */
    override val offset: Int
        // The remote config value is a Long, cut down to Int.
        get() = FirebaseRemoteConfigProcessor.getOffsetWall().toInt()

    /**
     * Reloads the items through updateItems and pushes them to the adapter with a full redraw.
     * Unlike setBreedPreviewData, it does not scroll.
     */
    override fun updateAdapter() {
        updateItems()
        adapter.setBreedPreviewData(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * Just re-runs updateAdapter.
     */
    override fun updateContent() {
        updateAdapter()
    }
}
