package com.gallavik.dogbreeds.domain.repository

import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData

import io.reactivex.Observable

/**
 * Locale-aware read side for breed previews; results arrive as Observables rather than return
 * values.
 */
interface IBreedsMemoryRepository {

    fun createBreedsDBModel(breedsFirestoreData: BreedsFirestoreData): Observable<Boolean>
    fun getBreedsPreviewData(locale: String): Observable<List<BreedPreviewData>>
    fun getFeedData(locale: String): Observable<List<BreedPreviewData>>
    fun getBreedPreviewData(locale: String, breedId: String): Observable<List<BreedPreviewData>>

}
