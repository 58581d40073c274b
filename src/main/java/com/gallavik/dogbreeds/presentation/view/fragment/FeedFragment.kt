/*
 * Shows a two-column feed of breed previews in a RecyclerView and passes image clicks and
 * lifecycle events to a FeedPresenter. The list and adapter are built in onCreateView, and the
 * presenter is created in onViewCreated. Because onViewCreated runs after onCreateView, the
 * adapter already exists when the presenter delivers data through setFeedData. The list received
 * there is kept in data, so updateContent can rebuild the adapter items later without asking the
 * presenter again. Both paths run the list through the inherited setItems, hand the resulting
 * items to the adapter and then scroll to its start position.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.config.FirebaseRemoteConfigProcessor
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.GetFeedList
import com.gallavik.dogbreeds.presentation.presenter.FeedPresenter
import com.gallavik.dogbreeds.presentation.view.fragment.adapter.PreviewAdapter
import com.gallavik.dogbreeds.presentation.view.view.IFeedView

class FeedFragment : AdsNativeFragment(), IFeedView, PreviewAdapter.ImageClickListener {

    lateinit var previewList: RecyclerView
    lateinit var feedPresenter: FeedPresenter
    private lateinit var previewAdapter: PreviewAdapter

    /**
     * Starts empty, so calling updateContent before setFeedData passes an empty list to setItems.
     */
    private var data: List<BreedPreviewData> = mutableListOf()

    /**
     * Read from Firebase Remote Config on every access, and the returned value is narrowed with
     * toInt.
     */
    override val offset: Int
        get() = FirebaseRemoteConfigProcessor.getOffsetFeed().toInt()

    override fun context(): Context {
        // The !! throws NullPointerException if the fragment is not attached to an activity.
        return activity!!
    }

    override val spanCount: Int
        get() = 2

    override fun showError(message: String) {
        showToastMessage(message)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_breeds, container, false)
        previewList = view.findViewById(R.id.previewList)
        // Must come after the findViewById above, since setupFeedList configures previewList.
        setupFeedList()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here rather than in onCreateView, after setupFeedList has already built the
        // adapter that the presenter's callbacks use.
        feedPresenter = FeedPresenter(context(), GetFeedList(context!!))
        feedPresenter.setView(this)
        feedPresenter.initialize()
    }

    private fun setupFeedList() {
        previewList.layoutManager = layoutManager
        previewAdapter = PreviewAdapter(activity!!)
        previewAdapter.setListener(this)
        previewList.adapter = previewAdapter
    }

    override fun updateAdapter() {
        previewAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        feedPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        feedPresenter.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        feedPresenter.destroy()
    }

    override fun setFeedData(breedPreviewData: List<BreedPreviewData>) {
        // Kept so that updateContent can rebuild the items from the same list later.
        data = breedPreviewData
        setItems(breedPreviewData)
        previewAdapter.setBreedPreviewData(items)
        // Scrolls to the adapter's start position so that each new list opens there instead of at
        // the previous scroll offset.
        layoutManager.scrollToPosition(previewAdapter.startPosition)
        previewAdapter.notifyDataSetChanged()
    }

    override fun updateContent() {
        // Called by MainFragment when the pager selects this page, and reuses the stored list.
        setItems(data)
        previewAdapter.setBreedPreviewData(items)
        layoutManager.scrollToPosition(previewAdapter.startPosition)
        previewAdapter.notifyDataSetChanged()
    }

    override fun disableBreedTitles() {
        previewAdapter.enableTitle(false)
    }

    override fun onPreviewImageClick(breedPreviewData: BreedPreviewData) {
        feedPresenter.onPreviewImageClick(breedPreviewData)
    }
}
