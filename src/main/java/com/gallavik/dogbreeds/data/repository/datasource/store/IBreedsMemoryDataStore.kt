/*
 * Defines the in-memory breed store. One call loads a snapshot and emits a flag. The others return
 * RxJava streams of preview lists for a locale, with one of them narrowed to a single breed id.
 */
package com.gallavik.dogbreeds.data.repository.datasource.store

import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData
import io.reactivex.Observable

interface IBreedsMemoryDataStore {
    fun createBreedsDBModel(breedsFirestoreData: BreedsFirestoreData) : Observable<Boolean>
    fun getBreedsPreviewData(locale: String): Observable<List<BreedPreviewData>>
    fun getFeedData(locale: String): Observable<List<BreedPreviewData>>
    fun getBreedPreviewData(locale: String, breedId: String): Observable<List<BreedPreviewData>>
}
