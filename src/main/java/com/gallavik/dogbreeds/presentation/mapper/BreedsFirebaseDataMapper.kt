/*
 * Turns completed Firestore query results into domain data. transform builds one BreedData per
 * document, with the document id, a name read from the caller-chosen field and three image-URL
 * lists. transformNamesCollection folds documents into a locale-to-name map. Both read task.result
 * directly, so they expect a finished, successful task.
 */
package com.gallavik.dogbreeds.presentation.mapper

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.gallavik.dogbreeds.domain.data.BreedData
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData

class BreedsFirebaseDataMapper {
    fun transform(nameItem: String, task: Task<QuerySnapshot>): BreedsFirestoreData {
        val breedsFirestoreData = BreedsFirestoreData()
        // task.result throws if the task is unfinished or failed, and !! throws on a null result.
        val documentSnapshots = task.result!!.documents
        val breedsData: MutableList<BreedData> = ArrayList()
        for (i in documentSnapshots.indices) {
            val breedData = BreedData()
            val documentSnapshot = documentSnapshots[i]
            val data = documentSnapshot.data
            val breedId = documentSnapshot.id
            breedData.breedId = breedId
            // A document without data fails at data!!, and a field of another type fails the cast.
            // A missing name or image field only leaves that BreedData property at its default.
            val name = data!![nameItem] as String?
            if (name != null) {
                breedData.mainBreedName = name
            }
            val imagesSmall = data[SMALL_IMAGES] as List<String>?
            if (imagesSmall != null) {
                breedData.imagesSmall = imagesSmall
            }
            val imagesMedium = data[MEDIUM_IMAGES] as List<String>?
            if (imagesMedium != null) {
                breedData.imagesMedium = imagesMedium
            }
            val imagesLarge = data[LARGE_IMAGES] as List<String>?
            if (imagesLarge != null) {
                breedData.imagesLarge = imagesLarge
            }
            breedsData.add(breedData)
        }
        breedsFirestoreData.breeds = breedsData
        return breedsFirestoreData
    }

    fun transformNamesCollection(task: Task<QuerySnapshot>): Map<String, String> {
        // Same precondition as transform: the task must already have succeeded.
        val documentSnapshots = task.result!!.documents
        val values: MutableMap<String, String> = HashMap()
        for (i in documentSnapshots.indices) {
            val snapshot = documentSnapshots[i]
            val data = snapshot.data
            // Documents without data are skipped, not mapped to empty entries.
            if (data != null) {
                // A missing locale or name becomes an empty string. Documents sharing a locale
                // overwrite each other, so the last one in query order wins.
                val locale = if (data["locale"] != null) data["locale"] as String else ""
                val name = if (data[NAME] != null) data[NAME] as String else ""
                values[locale] = name
            }
        }
        return values
    }

    /**
     * NAME is read only by transformNamesCollection; transform takes its name key from nameItem
     * instead.
     */
    companion object {
        const val NAME = "name"
        const val SMALL_IMAGES = "smallImages"
        const val MEDIUM_IMAGES = "mediumImages"
        const val LARGE_IMAGES = "largeImages"
    }
}
