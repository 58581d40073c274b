/*
 * Serves breed preview lists from a snapshot kept in memory and not in a database.
 * createBreedsDBModel stores the snapshot in a companion field that all instances share. The
 * getters build their lists from it lazily through Observable.defer, so each subscription reads
 * whatever snapshot is current at that moment. Every list entry comes from createBreedPreviewData,
 * which picks a localized title and keeps an image index only when all three size lists have an
 * entry there.
 */
package com.gallavik.dogbreeds.data.repository.datasource.store

import android.content.Context
import com.gallavik.dogbreeds.domain.data.BreedData
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData
import com.gallavik.dogbreeds.presentation.mapper.BreedsFirebaseDataMapper
import io.reactivex.Observable

class BreedsMemoryDataStore(private val context: Context) : IBreedsMemoryDataStore {
    internal var breedsFirebaseDataMapper = BreedsFirebaseDataMapper()

    companion object {
        private const val FEED_PREVIEW_COUNT_LIMIT = 3

        // Shared across instances so a snapshot set through one store is visible to stores created
        // later; it stays null until the first createBreedsDBModel call.
        internal var breedsFirestoreData: BreedsFirestoreData? = null
    }

    /**
     * Overwrites any earlier snapshot and always emits true.
     */
    override fun createBreedsDBModel(breedsFirestoreData: BreedsFirestoreData): Observable<Boolean> {
        BreedsMemoryDataStore.breedsFirestoreData = breedsFirestoreData

        return Observable.just(true)
    }

    override fun getBreedsPreviewData(locale: String): Observable<List<BreedPreviewData>> {
        // defer postpones the null check until subscription, so a snapshot set after this call but
        // before subscribing is still seen.
        return Observable.defer {
            if (breedsFirestoreData == null) {
                Observable.error(Throwable("no data"))
            } else {
                Observable.just(getBreedsPreviewDataImpl(locale))
            }
        }
    }

    override fun getFeedData(locale: String): Observable<List<BreedPreviewData>> {
        return Observable.defer {
            if (breedsFirestoreData == null) {
                Observable.error(Throwable("no data"))
            } else {
                Observable.just(getFeedDataImpl(locale))
            }
        }
    }

    override fun getBreedPreviewData(
        locale: String,
        breedId: String
    ): Observable<List<BreedPreviewData>> {
        // Unlike the other getters, there is no null check here; without a snapshot the !! below
        // throws inside defer, and the subscriber gets that as an error.
        return Observable.defer {
            Observable.just(getBreedPreviewDataImpl(locale, breedId))
        }
    }

    private fun getBreedPreviewDataImpl(locale: String, breedId: String): List<BreedPreviewData> {
        val breedsPreviewData = mutableListOf<BreedPreviewData>()

        for (breed in breedsFirestoreData!!.breeds) {
            if (breedId == breed.breedId) {
                // The count of indices comes from imagesSmall only; an index missing from the
                // medium or large list is dropped by createBreedPreviewData.
                repeat(breed.imagesSmall.size) {
                    createBreedPreviewData(locale, breed, it)?.let {
                        breedsPreviewData.add(it)
                    }
                }

                // Stops at the first breed with a matching id.
                break
            }
        }

        return breedsPreviewData
    }

    /**
     * Uses image 0 of each breed; a breed lacking a complete image at index 0 is left out.
     */
    private fun getBreedsPreviewDataImpl(locale: String): List<BreedPreviewData> {
        val breedsPreviewData = mutableListOf<BreedPreviewData>()

        for (breed in breedsFirestoreData!!.breeds) {
            createBreedPreviewData(locale, breed, 0)?.let {
                breedsPreviewData.add(it)
            }
        }

        return breedsPreviewData
    }

    private fun getFeedDataImpl(locale: String): List<BreedPreviewData> {
        val breedsPreviewData = mutableListOf<BreedPreviewData>()

        for (breed in breedsFirestoreData!!.breeds) {
            // Tries indices 0, 1 and 2 for each breed; a breed with two complete images adds two
            // entries, and the index past its lists yields null and is skipped.
            repeat(FEED_PREVIEW_COUNT_LIMIT) {
                createBreedPreviewData(locale, breed, it)?.let {
                    breedsPreviewData.add(it)
                }
            }
        }

        return breedsPreviewData
    }

    private fun createBreedPreviewData(
        locale: String,
        breed: BreedData,
        index: Int
    ): BreedPreviewData? {
        val previewData = BreedPreviewData()

        // Title order is the requested locale, then "en", then mainBreedName.
        previewData.title = breed.names[locale] ?: breed.names["en"] ?: breed.mainBreedName

        // Example: with size lists of 3, 2 and 3, index 2 fails because imagesMedium has no index
        // 2, so null is returned and that image is skipped.
        if (breed.imagesSmall.size > index && breed.imagesMedium.size > index && breed.imagesLarge.size > index) {
            previewData.previewImageUrl = breed.imagesSmall[index]

            previewData.previewMediumImageUrl = breed.imagesMedium[index]

            previewData.imageUrl = breed.imagesLarge[index]

            previewData.breedId = breed.breedId

            previewData.breedIndex = index

            return previewData
        }

        return null
    }
}
