/*
 * Hosts a three-page image editor and serves as the passive view for EditorPagerPresenter.
 * onCreate reads the image URL from the fragment arguments. onCreateView binds the views, routes
 * every click to the presenter and installs a pager adapter built with that URL. onViewCreated
 * then creates and starts the presenter. From there the presenter drives the screen back through
 * the IEditorPagerView methods, which toggle overlays, swap active and inactive button pairs,
 * switch pages and pass download or wallpaper requests on to the adapter, while the lifecycle
 * callbacks forward pause, resume and destroy.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.presentation.presenter.EditorPagerPresenter
import com.gallavik.dogbreeds.presentation.tools.StatusLineHelper
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.EditorPagerAdapter
import com.gallavik.dogbreeds.presentation.view.fragment.pager.EditorViewPager
import com.gallavik.dogbreeds.presentation.view.view.IEditorPagerView

class EditorPagerFragment : BaseFragment(), IEditorPagerView {

    companion object {
        private const val IMAGE_URL_ARGUMENT = "IMAGE_URL_ARGUMENT"

        /**
         * Stores the URL, which may be null, in the argument bundle rather than a field, so the
         * value is restored along with the arguments when the system recreates the fragment;
         * onCreate turns a null into an empty string.
         */
        fun createFragment(imageUrl: String?): EditorPagerFragment {
            val fragment = EditorPagerFragment()

            val bundle = Bundle()
            bundle.putString(IMAGE_URL_ARGUMENT, imageUrl)

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Stays empty until onCreate runs; onCreate always precedes onCreateView, so the adapter built
     * there receives the real URL.
     */
    private var imageUrl = ""

    lateinit var editorPagerAdapter: EditorPagerAdapter
    lateinit var editorPagerPresenter: EditorPagerPresenter

    lateinit var editorViewPager: EditorViewPager
    lateinit var selectScreenTypeLayer: FrameLayout
    lateinit var loadingLayout: LinearLayout

    lateinit var scrolledImageButtonActive: Button
    lateinit var scrolledImageButtonInactive: Button
    lateinit var fixedImageButtonActive: Button
    lateinit var fixedImageButtonInactive: Button
    lateinit var customImageButtonActive: Button
    lateinit var customImageButtonInactive: Button
    lateinit var backButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageUrl = arguments?.getString(IMAGE_URL_ARGUMENT) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is made each time the view is created, and it is released in
        // onDestroyView. setView runs before initialize, so any view calls made during initialize
        // reach this fragment, whose views were already bound in onCreateView.
        editorPagerPresenter = EditorPagerPresenter()
        editorPagerPresenter.setView(this)
        editorPagerPresenter.initialize()
    }

    /**
     * Sets every lateinit view field before any IEditorPagerView method can run. The listener
     * lambdas read editorPagerPresenter only when clicked, so wiring them here works even though
     * the presenter is assigned later, in onViewCreated.
     */
    private fun initView(view: View) {
        editorViewPager = view.findViewById(R.id.editorViewPager)
        selectScreenTypeLayer = view.findViewById(R.id.selectScreenTypeLayer)
        loadingLayout = view.findViewById(R.id.loadingLayout)

        scrolledImageButtonActive = view.findViewById(R.id.scrolledButtonActive)
        scrolledImageButtonInactive = view.findViewById(R.id.scrolledButtonInactive)
        fixedImageButtonActive = view.findViewById(R.id.fixedButtonActive)
        fixedImageButtonInactive = view.findViewById(R.id.fixedButtonInactive)
        customImageButtonActive = view.findViewById(R.id.customButtonActive)
        customImageButtonInactive = view.findViewById(R.id.customButtonInactive)
        backButton = view.findViewById(R.id.back_button)

        view.findViewById<View>(R.id.lockScrenTypeButton).setOnClickListener { editorPagerPresenter.onLockScreenTypeButtonClick() }
        view.findViewById<View>(R.id.homeScreenTypeButton).setOnClickListener { editorPagerPresenter.onHomeScreenTypeButtonClick() }
        view.findViewById<View>(R.id.homeAndLockScreenTypeButton).setOnClickListener { editorPagerPresenter.onHomeAndLockScreenTypeButton() }

        // A tap on the overlay's own background, outside the three screen-type buttons, is
        // reported to the presenter as a cancel.
        view.findViewById<View>(R.id.selectScreenTypeLayer).setOnClickListener { editorPagerPresenter.onSelectScreenTypeCancelClicked() }

        // Both the active and the inactive variant of each mode button send the same callback;
        // only one of each pair is visible at a time, as set by the set*Active/Inactive methods
        // below.
        view.findViewById<View>(R.id.scrolledButtonActive).setOnClickListener { editorPagerPresenter.onScrolledButtonClicked() }
        view.findViewById<View>(R.id.scrolledButtonInactive).setOnClickListener { editorPagerPresenter.onScrolledButtonClicked() }

        view.findViewById<View>(R.id.fixedButtonActive).setOnClickListener { editorPagerPresenter.onFixedButtonClicked() }
        view.findViewById<View>(R.id.fixedButtonInactive).setOnClickListener { editorPagerPresenter.onFixedButtonClicked() }

        view.findViewById<View>(R.id.customButtonActive).setOnClickListener { editorPagerPresenter.onCustomButtonClicked() }
        view.findViewById<View>(R.id.customButtonInactive).setOnClickListener { editorPagerPresenter.onCustomButtonClicked() }

        view.findViewById<View>(R.id.setWallpaperButton).setOnClickListener { editorPagerPresenter.onSetWallpaperButtonClicked() }
        view.findViewById<View>(R.id.downloadButton).setOnClickListener { editorPagerPresenter.onDownloadButtonClicked() }

        view.findViewById<View>(R.id.back_button).setOnClickListener { editorPagerPresenter.onBackButtonClick() }
    }

    override fun onPause() {
        super.onPause()
        editorPagerPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        editorPagerPresenter.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the presenter created in onViewCreated, so each presenter lives exactly as
        // long as one view.
        editorPagerPresenter.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_editor_pager, container, false)

        initView(view)

        // childFragmentManager keeps the page fragments nested inside this fragment's lifecycle.
        editorPagerAdapter = EditorPagerAdapter(childFragmentManager, imageUrl)
        editorViewPager.adapter = editorPagerAdapter

        return view
    }

    /**
     * Lets the host send the hardware back key through the same presenter path as the on-screen
     * back button.
     */
    fun onHWBackButtonClicked() {
        editorPagerPresenter.onBackButtonClick()
    }

///////////////////////////////////////////////////////////////////
///////////////////    IEditorPagerView METHODS   /////////////////
///////////////////////////////////////////////////////////////////

    override fun showSelectScreenTypeLayer() {
        selectScreenTypeLayer.visibility = View.VISIBLE
    }

    override fun hideSelectViewTypeLayer() {
        selectScreenTypeLayer.visibility = View.GONE
    }

    override fun showLoadingLayout() {
        loadingLayout.visibility = View.VISIBLE
    }

    override fun hideLoadingLayout() {
        loadingLayout.visibility = View.GONE
    }

    /**
     * Each mode has two buttons; showing one and removing the other with GONE is how the active
     * state is shown, and the same pattern repeats for fixed and custom.
     */
    override fun setScrollableButtonActive() {
        scrolledImageButtonActive.visibility = View.VISIBLE
        scrolledImageButtonInactive.visibility = View.GONE
    }

    override fun setScrollableButtonInactive() {
        scrolledImageButtonActive.visibility = View.GONE
        scrolledImageButtonInactive.visibility = View.VISIBLE
    }

    override fun setFixedButtonActive() {
        fixedImageButtonActive.visibility = View.VISIBLE
        fixedImageButtonInactive.visibility = View.GONE
    }

    override fun setFixedButtonInactive() {
        fixedImageButtonActive.visibility = View.GONE
        fixedImageButtonInactive.visibility = View.VISIBLE
    }

    override fun setCustomButtonActive() {
        customImageButtonActive.visibility = View.VISIBLE
        customImageButtonInactive.visibility = View.GONE
    }

    override fun setCustomButtonInactive() {
        customImageButtonActive.visibility = View.GONE
        customImageButtonInactive.visibility = View.VISIBLE
    }

    override fun closeActivity() {
        // The !! throws if the fragment is no longer attached to an activity when the presenter
        // asks to close.
        activity!!.finish()
    }

    override fun setSolidStatusLine() {
        StatusLineHelper.solidStatusLine(activity!!)
    }

    override fun setTransparentStatusLine() {
        StatusLineHelper.transparentStatusLine(activity!!, resources.getColor(R.color.transparentToolbar))
    }

    override fun showScrollableEditor() {
        // Pages are addressed by position here: 0 is scrollable, 1 is fixed and 2 is custom.
        // Passing false jumps straight to the page without the swipe animation.
        editorViewPager.setCurrentItem(0, false)
    }

    override fun showFixedEditor() {
        editorViewPager.setCurrentItem(1, false)
    }

    override fun showCustomEditor() {
        editorViewPager.setCurrentItem(2, false)
    }

    /**
     * The adapter owns the page fragments, so download and wallpaper actions are handed to it
     * rather than to the pager.
     */
    override fun downloadScrollingEditorImage() {
        editorPagerAdapter.downloadScrollingEditorImage()
    }

    override fun downloadFixedEditorImage() {
        editorPagerAdapter.downloadFixedEditorImage()
    }

    override fun downloadCustomEditorImage() {
        editorPagerAdapter.downloadCustomEditorImage()
    }

    /**
     * wallpaperTarget is passed through unchanged; its meaning comes from the presenter's
     * screen-type choice.
     */
    override fun setWallpaperScrollingEditorImage(wallpaperTarget: Int) {
        editorPagerAdapter.setWallpaperScrollingEditorImage(wallpaperTarget)
    }

    override fun setWallpaperFixedEditorImage(wallpaperTarget: Int) {
        editorPagerAdapter.setWallpaperFixedEditorImage(wallpaperTarget)
    }

    override fun setWallpaperCustomEditorImage(wallpaperTarget: Int) {
        editorPagerAdapter.setWallpaperCustomEditorImage(wallpaperTarget)
    }
}
