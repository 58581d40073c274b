/*
 * Fetches dog breeds from Firestore, builds the app's breeds database model from them and notifies
 * registered listeners. initialize reads the resource strings, enables offline persistence and
 * starts the collection fetch, and each fetched breed then gets a query for its names in the
 * device language. Each successful names query writes the found name into the shared
 * breedsFirestoreData and runs CreateBreedsDBModel on it. A true result marks the database ready
 * and notifies every listener.
 */
package com.gallavik.dogbreeds.presentation.tools

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.gallavik.dogbreeds.R
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData
import com.gallavik.dogbreeds.domain.interactor.CreateBreedsDBModel
import com.gallavik.dogbreeds.domain.interactor.DefaultObserver
import com.gallavik.dogbreeds.presentation.mapper.BreedsFirebaseDataMapper
import java.util.Locale

object FirebaseFirestoreManager {

    var context: Context? = null
        private set

    var createBreedsDBModelUseCase: CreateBreedsDBModel? = null

    private var dbName = ""
    private var itemNameKey = ""
    /**
     * Becomes true after the first successful model creation and is never reset, so listeners
     * added later learn at once that the model is ready.
     */
    private var databaseReady = false

    interface IBreedsDBModelListener {
        fun onBreedsDBModelReady()
        fun onBreedsDBModelCreated()
    }

    private val breedsDBModelListeners = ArrayList<IBreedsDBModelListener>()

    /**
     * A listener added after the model is ready gets onBreedsDBModelReady straight away, while
     * listeners already present at creation get onBreedsDBModelCreated.
     */
    fun addBreedsDBModelListener(breedsDBModelListener: IBreedsDBModelListener) {
        breedsDBModelListeners.add(breedsDBModelListener)
        if (databaseReady)
            breedsDBModelListener.onBreedsDBModelReady()
    }

    fun removeBreedsDBModelListener(breedsDBModelListener: IBreedsDBModelListener?) {
        breedsDBModelListeners.remove(breedsDBModelListener)
    }

    fun initialize(context: Context) {
        this.context = context
        createBreedsDBModelUseCase = CreateBreedsDBModel(context)

        dbName = context.getString(R.string.db_name)
        itemNameKey = context.getString(R.string.name_key)

        FirebaseApp.initializeApp(context)
        // Firebase requires persistence to be set before the database instance is used for
        // anything else, so this call comes before getReference.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)

        FirebaseDatabase.getInstance().getReference(dbName).keepSynced(true)

        Firebase.firestore.collection(dbName).get().addOnCompleteListener {
            onCompleteDogsCollection(it)
        }
    }

    private val breedsFirebaseDataMapper = BreedsFirebaseDataMapper()

    private var breedsFirestoreData: BreedsFirestoreData? = null

    fun onCompleteDogsCollection(task: Task<QuerySnapshot>) {
        if (task.isSuccessful) {
            breedsFirestoreData = breedsFirebaseDataMapper.transform(itemNameKey, task)
            for (breed in breedsFirestoreData?.breeds ?: listOf()) {
                val breedId = breed.breedId

                // With a dbName of "dogs" and a breedId of "beagle", this path is
                // "dogs/beagle/names".
                val dbRef = "$dbName/$breedId/names"

                FirebaseDatabase.getInstance().getReference(dbRef).keepSynced(true)

                // Localized breed names for the device language
                FirebaseFirestore.getInstance().collection(dbRef).whereEqualTo("locale", Locale.getDefault().language).get()
                    .addOnCompleteListener { task ->
                        onCompleteNamesCollection(task, breedId)
                    }.addOnFailureListener {
                        onFailureNamesCollection(breedId)
                    }
            }
        }
    }

    fun onCompleteNamesCollection(task: Task<QuerySnapshot>, breedId: String?) {
        if (task.isSuccessful) {
            // Looks up the breed in the shared data, so the localized name lands in the same
            // object that is later passed to the use case.
            val breedData = breedsFirestoreData?.breeds?.first { it.breedId == breedId }
            task.result?.let {
                val document = it.documents
                if (document.isNotEmpty())
                    // Only the first matching document's name is used; with no match, the name set
                    // by the mapper stays.
                    breedData?.mainBreedName = document.first().data?.get("name").toString()
            }
            // Runs once for each successful names query, each time on the whole breeds data as
            // updated so far.
            createBreedsDBModelUseCase?.execute(
                BreedsDBModelCreatedObserver(),
                breedsFirestoreData ?: BreedsFirestoreData()
            )
        }
    }

    private fun onBreedsDBModelCreated() {
        databaseReady = true
        if (breedsDBModelListeners.isEmpty())
            return
        for (breedsDBModelListener in breedsDBModelListeners)
            breedsDBModelListener.onBreedsDBModelCreated()
    }

    fun onFailureNamesCollection(breedId: String?) {
        //do nothing
    }

    class BreedsDBModelCreatedObserver : DefaultObserver<Boolean>() {

        override fun onNext(success: Boolean) {
            if (success) {
                FirebaseFirestoreManager.onBreedsDBModelCreated()
            }
        }
    }

}
