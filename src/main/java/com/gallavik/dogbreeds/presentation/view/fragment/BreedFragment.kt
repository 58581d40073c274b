/*
 * Shows one breed's preview images in a grid, with native ads mixed in by AdsNativeFragment, and
 * opens the wallpaper screen for a tapped image. onCreate builds a BreedPresenter from the breed
 * id and name in the arguments, and onCreateView inflates the views. onViewCreated wires the
 * adapter, attaches this view to the presenter and starts it, after which the presenter calls back
 * setBreedPreviewData, setBreedName, showError and the like. Pause, resume and view destruction
 * are forwarded to the presenter.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.config.FirebaseRemoteConfigProcessor
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.GetBreedPreviewList
import com.gallavik.dogbreeds.presentation.presenter.BreedPresenter
import com.gallavik.dogbreeds.presentation.view.activity.AdsActivity
import com.gallavik.dogbreeds.presentation.view.activity.SetupWallpaperActivity
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.PreviewAdapter
import com.gallavik.dogbreeds.presentation.view.view.IBreedView

class BreedFragment : AdsNativeFragment(), IBreedView, PreviewAdapter.ImageClickListener {
    private lateinit var breedPresenter: BreedPresenter
    private lateinit var previewAdapter: PreviewAdapter

    lateinit var previewList: RecyclerView
    lateinit var breedName: TextView

    override fun showError(message: String) {
        showToastMessage(message)
    }

    override fun context(): Context {
        return activity!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBreedList()
        breedPresenter.setView(this)
        breedPresenter.initialize()
        if (activity is AdsActivity) {
            (activity as AdsActivity).loadBanner()
        }
    }

    /**
     * Passes the current merged items to the adapter; it must run after updateItems for the
     * adapter to see the rebuilt list, since items is replaced rather than changed.
     */
    override fun updateAdapter() {
        previewAdapter.setBreedPreviewData(items)
        previewAdapter.notifyDataSetChanged()
    }

    override fun updateContent() {
        updateAdapter()
    }

    /**
     * Ad spacing comes from remote config and is read on each access.
     */
    override val offset: Int
        get() = FirebaseRemoteConfigProcessor.getOffsetBreed().toInt()

    private fun setupBreedList() {
        // layoutManager was created in AdsNativeFragment.onCreateView, which this fragment's
        // onCreateView calls first.
        previewList.layoutManager = layoutManager
        val context: Context = activity!!
        previewAdapter = PreviewAdapter(context)
        previewAdapter.setListener(this)
        previewList.adapter = previewAdapter
    }

    override fun onPause() {
        super.onPause()
        breedPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        breedPresenter.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        breedPresenter.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The result is discarded; the call is kept so the base class creates layoutManager before
        // setupBreedList uses it.
        super.onCreateView(inflater,container,savedInstanceState)
        val v: View = inflater.inflate(R.layout.fragment_breed, container, false)
        initView(v)

        previewList = v.findViewById(R.id.previewList)
        breedName = v.findViewById(R.id.breedName)

        return v
    }

    private fun initView(v: View){
        // breedPresenter is read when the button is clicked, not here; it was already set in
        // onCreate, which runs before onCreateView.
        v.findViewById<View>(R.id.back_button).setOnClickListener { breedPresenter.onBackButtonClick() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context!!
        val getBreedPreviewList = GetBreedPreviewList(context)
        breedPresenter = BreedPresenter(getBreedPreviewList)
        val arguments: Bundle? = arguments
        // Absent arguments fall back to empty strings; the keys match those written by
        // createArguments.
        val breedId = arguments?.getString(BREED_ID_ARGUMENT_PARAM) ?: ""
        val breedName = arguments?.getString(BREED_NAME_ARGUMENT_PARAM) ?: ""
        breedPresenter.setBreedInfo(breedId, breedName)
    }

    override fun setBreedPreviewData(breedPreviewData: List<BreedPreviewData>) {
        // setItems rebuilds items with ads, then the adapter gets that merged list and the grid
        // scrolls to the adapter's startPosition before redrawing.
        setItems(breedPreviewData)
        previewAdapter.setBreedPreviewData(items)
        layoutManager.scrollToPosition(previewAdapter.startPosition)
        previewAdapter.notifyDataSetChanged()
    }

    override fun setBreedName(breedName: String) {
        this.breedName.text = breedName
    }

    override fun closeActivity() {
        activity!!.finish()
    }

    override fun disableBreedTitles() {
        previewAdapter.enableTitle(false)
    }

    override fun onPreviewImageClick(breedPreviewData: BreedPreviewData) {
        // The intent carries this preview's breed id and index, which SetupWallpaperActivity reads
        // back in onCreate.
        val intent: Intent = SetupWallpaperActivity.createCallingIntent(context(), breedPreviewData)
        context().startActivity(intent)
    }

    companion object {
        private const val BREED_ID_ARGUMENT_PARAM = "BREED_ID_ARGUMENT_PARAM"
        private const val BREED_NAME_ARGUMENT_PARAM = "BREED_NAME_ARGUMENT_PARAM"
        /**
         * Builds the arguments bundle read in onCreate; null values are stored as given and read
         * back there as empty strings.
         */
        fun createArguments(breedId: String?, breedName: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(BREED_ID_ARGUMENT_PARAM, breedId)
            bundle.putString(BREED_NAME_ARGUMENT_PARAM, breedName)
            return bundle
        }
    }
}
