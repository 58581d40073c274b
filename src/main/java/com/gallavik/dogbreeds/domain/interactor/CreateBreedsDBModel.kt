/*
 * Use case that passes a BreedsFirestoreData to the memory repository's createBreedsDBModel and
 * emits the Boolean it reports. The worker executor and result scheduler are fixed in the
 * superclass call. Callers only pass an observer and the data to execute.
 */
package com.gallavik.dogbreeds.domain.interactor

import android.content.Context
import com.gallavik.dogbreeds.data.executor.JobExecutor
import com.gallavik.dogbreeds.data.repository.BreedsMemoryRepository
import com.gallavik.dogbreeds.data.repository.datasource.factory.BreedsMemoryDataStoreFactory
import com.gallavik.dogbreeds.domain.data.BreedsFirestoreData
import com.gallavik.dogbreeds.domain.repository.IBreedsMemoryRepository
import com.gallavik.dogbreeds.presentation.tools.UIThread
import io.reactivex.Observable

class CreateBreedsDBModel(context: Context) : UseCase<Boolean,BreedsFirestoreData>(JobExecutor, UIThread) {


    private var breedsMemoryRepository: IBreedsMemoryRepository

    init {

        // Each instance builds its own repository from the given context, so no repository object
        // is shared between use cases.
        this.breedsMemoryRepository = BreedsMemoryRepository(BreedsMemoryDataStoreFactory(context))

    }

    override fun buildUseCaseObservable(breedsFirestoreData: BreedsFirestoreData): Observable<Boolean> {

        return this.breedsMemoryRepository.createBreedsDBModel(breedsFirestoreData)
    }
}
