/*
 * Tests BreedsMemoryDataStore on hand-built breed models. It covers reads before any data, the
 * feed's cap of three previews a breed, which image triples make a preview, the fallback language
 * for titles, and that FirebaseFirestoreManager builds the model only after every breed's names
 * have arrived. The model sits in the shared breedsFirestoreData, so each test sets or clears it
 * first.
 */
package com.gallavik.dogbreeds

import com.gallavik.dogbreeds.data.repository.datasource.store.BreedsMemoryDataStore
import com.gallavik.dogbreeds.domain.data.BreedData
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData
import com.gallavik.dogbreeds.presentation.tools.FirebaseFirestoreManager
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The rules that the feed, the breeds list and the breed screen rest on.
 */
@RunWith(RobolectricTestRunner::class)
class BreedsDataTest : AppRunner() {

    private val store = BreedsMemoryDataStore(RuntimeEnvironment.getApplication())

    /**
     * Each of the three image sizes gets one entry per triple, named by id, size letter and index,
     * for example "a m1".
     */
    private fun breed(id: String, triples: Int, names: Map<String, String> = emptyMap()) = BreedData().apply {
        breedId = id
        mainBreedName = "main $id"
        this.names = names
        imagesSmall = (0 until triples).map { "$id s$it" }
        imagesMedium = (0 until triples).map { "$id m$it" }
        imagesLarge = (0 until triples).map { "$id l$it" }
    }

    private fun model(vararg breeds: BreedData) {
        // blockingFirst waits until the store has built and stored the model from these breeds.
        store.createBreedsDBModel(BreedsFirestoreData().apply { this.breeds = breeds.toList() }).blockingFirst()
    }

    private fun query(path: String): Task<QuerySnapshot> {
        val task = FirebaseFirestore.getInstance().collection(path).get()
        // Polls until the Firestore task completes, because its result arrives on another thread.
        while (!task.isComplete) Thread.sleep(5)
        return task
    }

    @Test
    fun readsFailBeforeAnyData() {
        BreedsMemoryDataStore.breedsFirestoreData = null
        store.getFeedData("en").test().assertErrorMessage("no data")
        store.getBreedsPreviewData("en").test().assertErrorMessage("no data")
    }

    @Test
    fun feedTakesAtMostThreePreviewsABreed() {
        model(breed("a", 5), breed("b", 2))
        val feed = store.getFeedData("en").blockingFirst()
        // Breed a has 5 triples, but only indices 0 to 2 enter the feed, while b gives both of its
        // 2.
        assertEquals(listOf("a" to 0, "a" to 1, "a" to 2, "b" to 0, "b" to 1), feed.map { it.breedId to it.breedIndex })
    }

    @Test
    fun previewNeedsSmallMediumAndLargeImagesAtTheSameIndex() {
        // Cutting medium to 2 leaves a with previews only at indices 0 and 1; b has no triples and
        // so no row in the breeds list.
        model(breed("a", 3).apply { imagesMedium = imagesMedium.take(2) }, breed("b", 0))
        val previews = store.getBreedPreviewData("en", "a").blockingFirst()
        assertEquals(listOf("a s1", "a m1", "a l1"), previews[1].let { listOf(it.previewImageUrl, it.previewMediumImageUrl, it.imageUrl) })
        assertEquals(2, previews.size)
        assertEquals(listOf("a"), store.getBreedsPreviewData("en").blockingFirst().map { it.breedId })
    }

    @Test
    fun titleIsTheLocaleThenEnglishThenTheMainName() {
        model(breed("a", 1, mapOf("de" to "Hund", "en" to "Dog")), breed("b", 1, mapOf("it" to "Cane")))
        assertEquals(listOf("Hund", "main b"), store.getBreedsPreviewData("de").blockingFirst().map { it.title })
        // French has no name, so English is used; b has neither language and falls back to its
        // main name.
        assertEquals(listOf("Dog", "main b"), store.getBreedsPreviewData("fr").blockingFirst().map { it.title })
    }

    @Test
    @Config(qualifiers = "de")
    fun modelIsBuiltOnlyOnceABreedsNamesHaveAnswered() {
        // Waits for the app's own start to load data, then clears it so that one collection load
        // can be watched alone.
        runUntil { BreedsMemoryDataStore.breedsFirestoreData != null }
        BreedsMemoryDataStore.breedsFirestoreData = null

        FirebaseFirestoreManager.onCompleteDogsCollection(query("breeds"))
        // No model exists right after the collection answers, because each breed's names are still
        // pending.
        assertNull(BreedsMemoryDataStore.breedsFirestoreData)
        // Answers that the app's start left pending may build the model first, so this waits for
        // boxer's German name rather than for any model.
        runUntil { BreedsMemoryDataStore.breedsFirestoreData?.breeds?.any { it.breedId == "boxer" && it.mainBreedName == "Deutscher Boxer" } == true }
    }
}
