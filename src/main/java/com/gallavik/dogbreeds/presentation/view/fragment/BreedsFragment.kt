/*
 * Shows dog breed previews in a RecyclerView and opens a breed's detail screen when a preview
 * image is tapped. onCreateView inflates the layout and builds the adapter, then onViewCreated
 * creates BreedsPresenter, attaches this view and initializes it. The presenter pushes data back
 * through setBreedPreviewData and the update callbacks, and pause, resume and destroy follow the
 * fragment lifecycle. The list goes through the inherited setItems before the adapter reads the
 * inherited items.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.config.FirebaseRemoteConfigProcessor
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.presentation.presenter.BreedsPresenter
import com.gallavik.dogbreeds.presentation.tools.BreedsHelper
import com.gallavik.dogbreeds.presentation.view.activity.BreedActivity
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.PreviewAdapter
import com.gallavik.dogbreeds.presentation.view.view.IBreedsView

class BreedsFragment : AdsNativeFragment(), IBreedsView, PreviewAdapter.ImageClickListener {

    private lateinit var breedsPresenter: BreedsPresenter
    private lateinit var previewList: RecyclerView

    private lateinit var previewAdapter: PreviewAdapter
    private var data: List<BreedPreviewData> = listOf()

    override fun showError(message: String) {
        showToastMessage(message)
    }

    override fun context(): Context {
        // Throws if called while the fragment is detached, so presenter callbacks must not arrive
        // after the activity is gone.
        return activity!!
    }

    /**
     * Read from remote config on every access and truncated to Int by toInt.
     */
    override val offset: Int
        get() = FirebaseRemoteConfigProcessor.getOffsetBreed().toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_breeds, container, false)
        previewList = view.findViewById(R.id.previewList)
        // Must run after previewList is assigned and before onViewCreated starts the presenter, so
        // previewAdapter exists when data arrives.
        setupBreedsList()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created only after the adapter is set up, because initialize may call back into
        // setBreedPreviewData straight away.
        breedsPresenter = BreedsPresenter()
        breedsPresenter.setView(this)
        breedsPresenter.initialize()
    }

    private fun setupBreedsList() {
        previewList.layoutManager = layoutManager
        previewAdapter = PreviewAdapter(activity!!)
        previewAdapter.setListener(this)
        previewAdapter.enableTitle(true)
        previewList.adapter = previewAdapter
    }

    override fun onPause() {
        super.onPause()
        breedsPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        breedsPresenter.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        breedsPresenter.destroy()
    }

    override fun onPreviewImageClick(breedPreviewData: BreedPreviewData) {
        val intent = BreedActivity.createCallingIntent(context(), breedPreviewData)
        context().startActivity(intent)
    }

    /**
     * The adapter gets the inherited items built by setItems, not the raw list. The scroll to
     * startPosition happens before notifyDataSetChanged.
     */
    override fun setBreedPreviewData(breedPreviewData: List<BreedPreviewData>) {
        this.data = breedPreviewData
        setItems(breedPreviewData)
        previewAdapter.setBreedPreviewData(items)
        layoutManager.scrollToPosition(previewAdapter.startPosition)
        previewAdapter.notifyDataSetChanged()
    }

    override fun updateContent() {
        setItems(BreedsHelper.previewData)
        // The adapter only exists once the view has been created
        if (this::previewAdapter.isInitialized) {
            previewAdapter.setBreedPreviewData(items)
            layoutManager.scrollToPosition(previewAdapter.startPosition)
            previewAdapter.notifyDataSetChanged()
        }
    }

    override fun updateAdapter() {
        // Needs previewAdapter to be initialized; a lateinit access before onCreateView would
        // throw.
        previewAdapter.notifyDataSetChanged()
    }
}
