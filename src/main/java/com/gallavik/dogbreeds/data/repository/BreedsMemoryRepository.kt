/*
 * Implements the domain breeds repository by handing each call to a data store that the factory
 * builds new each time. Every store reads the same shared in-memory snapshot, so nothing is lost
 * by making a new one per call. createBreedsDBModel must run before the queries; otherwise they
 * emit an error.
 */
package com.gallavik.dogbreeds.data.repository

import com.gallavik.dogbreeds.data.repository.datasource.factory.BreedsMemoryDataStoreFactory
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData
import com.gallavik.dogbreeds.domain.repository.IBreedsMemoryRepository
import io.reactivex.Observable

class BreedsMemoryRepository(
    private val breedsMemoryDataStoreFactory: BreedsMemoryDataStoreFactory
) : IBreedsMemoryRepository {

    override fun createBreedsDBModel(breedsFirestoreData: BreedsFirestoreData): Observable<Boolean> {
        return breedsMemoryDataStoreFactory.createStore().createBreedsDBModel(
            breedsFirestoreData
        )
    }

    override fun getBreedsPreviewData(locale: String): Observable<List<BreedPreviewData>> {
        return breedsMemoryDataStoreFactory.createStore().getBreedsPreviewData(locale)
    }

    override fun getFeedData(locale: String): Observable<List<BreedPreviewData>> {
        return breedsMemoryDataStoreFactory.createStore().getFeedData(locale)
    }

    /**
     * Returns one entry per complete image of the given breed, or an empty list when no breed has
     * that id.
     */
    override fun getBreedPreviewData(
        locale: String,
        breedId: String
    ): Observable<List<BreedPreviewData>> {
        return breedsMemoryDataStoreFactory.createStore().getBreedPreviewData(locale, breedId)
    }
}
