/*
 * Loads the breed preview list in the device language whenever the Firestore manager reports its
 * model as created or ready. The result is stored in previewData, the title cache is cleared, and
 * the list is pushed to every registered listener. initialize must run before either Firestore
 * callback, because the use case is lateinit. getTitle looks up titles in previewData on demand
 * and caches each title it finds.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.content.Context
import android.text.TextUtils

import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.interactor.DefaultObserver
import com.gallavik.dogbreeds.domain.interactor.GetBreedsPreviewList

import java.util.Locale

object BreedsHelper : FirebaseFirestoreManager.IBreedsDBModelListener {

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var getBreedsPreviewListUseCase: GetBreedsPreviewList
    var previewData: List<BreedPreviewData> = emptyList()
        private set

    /**
     * A set, so the same listener is never notified twice.
     */
    private val breedsPreviewDataListeners = mutableSetOf<BreedsPreviewDataListener>()

    private val breedTitlesCache = hashMapOf<String, String>()

    fun initialize(context: Context) {
        getBreedsPreviewListUseCase = GetBreedsPreviewList(context)
        FirebaseFirestoreManager.addBreedsDBModelListener(this)
    }

    private fun requestBreedsPreviewData() {
        // Read at request time, so a locale change takes effect on the next Firestore event.
        val defaultLocale: Locale = Locale.getDefault()
        val language: String = defaultLocale.language

        getBreedsPreviewListUseCase.execute(object : DefaultObserver<List<BreedPreviewData>>() {
            override fun onNext(breedPreviewData: List<BreedPreviewData>) {
                onGetBreedsPreviewListDone(breedPreviewData)
            }
        }, language)
    }

    /**
     * Internal, so code in the same module can push data without going through the use case.
     */
    internal fun onGetBreedsPreviewListDone(breedPreviewData: List<BreedPreviewData>) {
        previewData = breedPreviewData
        // Titles come from the new data, which may be in another language.
        breedTitlesCache.clear()
        onBreedsPreviewDataReady()
    }

    private fun onBreedsPreviewDataReady() {
        // mutableSetOf keeps insertion order, so listeners are called in the order they
        // registered.
        breedsPreviewDataListeners.forEach {
            it.onBreedsPreviewDataReady(previewData)
        }
    }

    fun addBreedsPreviewDataListener(breedsPreviewDataListener: BreedsPreviewDataListener) {
        if (breedsPreviewDataListeners.contains(breedsPreviewDataListener)) return

        breedsPreviewDataListeners.add(breedsPreviewDataListener)
    }

    fun removeBreedsPreviewDataListener(breedsPreviewDataListener: BreedsPreviewDataListener?) {
        if (!breedsPreviewDataListeners.contains(breedsPreviewDataListener)) return

        breedsPreviewDataListeners.remove(breedsPreviewDataListener)
    }

    override fun onBreedsDBModelCreated() {
        requestBreedsPreviewData()
    }

    /**
     * Both the created and the ready events start a fresh request.
     */
    override fun onBreedsDBModelReady() {
        requestBreedsPreviewData()
    }

    /***
     * return a title corresponding to the category id
     */
    fun getTitle(categoryId: String): String {
        // Empty ids return early without scanning previewData.
        if (TextUtils.isEmpty(categoryId)) {
            return ""
        }
        // Cached titles are kept until previewData is replaced.
        if (breedTitlesCache.containsKey(categoryId)) {
            return breedTitlesCache[categoryId] ?: ""
        }
        // Linear scan; the first matching breed wins. Misses are not cached, so an unknown id is
        // scanned again on every call.
        for (data: BreedPreviewData in previewData) {
            val title = data.title
            if (data.breedId == categoryId) {
                breedTitlesCache[categoryId] = title
                return title
            }
        }
        return ""
    }

    interface BreedsPreviewDataListener {
        fun onBreedsPreviewDataReady(previewData: List<BreedPreviewData>)
    }

}
