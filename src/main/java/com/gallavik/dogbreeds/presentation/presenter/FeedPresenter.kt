/*
 * Loads the breed feed once FirebaseFirestoreManager reports its breed model, passes it to the
 * feed view, and opens the wallpaper setup screen when a preview is tapped. initialize registers
 * with FirebaseFirestoreManager and disables breed titles on the view. Both the created and the
 * ready callbacks run the GetFeedList use case with the device language. Results come back through
 * FeedListObserver and reach the view only while one is attached.
 */
package com.gallavik.dogbreeds.presentation.presenter

import android.content.Context

import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.DefaultObserver
import com.gallavik.dogbreeds.domain.interactor.GetFeedList
import com.gallavik.dogbreeds.presentation.tools.FirebaseFirestoreManager
import com.gallavik.dogbreeds.presentation.view.activity.SetupWallpaperActivity
import com.gallavik.dogbreeds.presentation.view.view.IFeedView

import io.reactivex.observers.DisposableObserver

import java.util.Locale

class FeedPresenter(private val context: Context, private val getFeedListUseCase: GetFeedList)
    : Presenter, FirebaseFirestoreManager.IBreedsDBModelListener {

    private var feedView: IFeedView? = null

    override fun destroy() {
        feedView = null
        FirebaseFirestoreManager.removeBreedsDBModelListener(this)
    }

    override fun pause() {

    }

    override fun resume() {

    }

    fun setView(feedView: IFeedView){
        this.feedView = feedView
    }

    fun initialize(){
        FirebaseFirestoreManager.addBreedsDBModelListener(this)

        feedView?.apply {
            disableBreedTitles()
        }
    }

    //-----------------------------------------------------------------------------------
    // IBreedsDBModelListener

    override fun onBreedsDBModelCreated() {
        requestBreedsPreviewData()
    }

    override fun onBreedsDBModelReady() {
        requestBreedsPreviewData()
    }

    //-----------------------------------------------------------------------------------
    // load data

    fun onPreviewImageClick(breedPreviewData: BreedPreviewData){
        val intent = SetupWallpaperActivity.createCallingIntent(context, breedPreviewData)
        context.startActivity(intent)
    }

    private fun requestBreedsPreviewData(){

        // The language is read at request time, so a locale change affects the next load; for an
        // English locale the argument is the language code "en".
        val currentLocale = Locale.getDefault()
        val languageBreedsPreview: String = currentLocale.language

        // A new observer is created for every request.
        val observer: DisposableObserver<List<BreedPreviewData>> = FeedListObserver()
        getFeedListUseCase.execute(observer, languageBreedsPreview)
    }

    private fun onFeedDataReady(feedData: List<BreedPreviewData>){

        feedView?.apply {
            setFeedData(feedData)
        }
    }

    //-----------------------------------------------------------------------------------
    // request breeds preview

    inner class FeedListObserver : DefaultObserver<List<BreedPreviewData>>() {
        /**
         * The base onNext is called before the data is forwarded. As an inner class, the observer
         * can reach the presenter's private onFeedDataReady.
         */
        override fun onNext(feedData: List<BreedPreviewData>) {
            super.onNext(feedData)
            this@FeedPresenter.onFeedDataReady(feedData)
        }
    }
}
