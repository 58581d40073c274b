/*
 * Builds memory data stores bound to the held Context; each createStore call returns a new
 * BreedsMemoryDataStore instance.
 */
package com.gallavik.dogbreeds.data.repository.datasource.factory

import android.content.Context
import com.gallavik.dogbreeds.data.repository.datasource.store.BreedsMemoryDataStore
import com.gallavik.dogbreeds.data.repository.datasource.store.IBreedsMemoryDataStore

class BreedsMemoryDataStoreFactory(internal var context: Context) {

    fun createStore(): IBreedsMemoryDataStore {
        return BreedsMemoryDataStore(context)
    }
}
