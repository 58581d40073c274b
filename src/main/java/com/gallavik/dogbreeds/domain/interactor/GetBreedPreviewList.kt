/*
 * Use case that asks the memory repository for preview data for one breed in one locale. Both
 * values travel together in Params, because execute accepts a single parameter object. The
 * repository's Observable runs on JobExecutor and is observed on UIThread.
 */
package com.gallavik.dogbreeds.domain.interactor

import android.content.Context
import com.gallavik.dogbreeds.data.executor.JobExecutor
import com.gallavik.dogbreeds.data.repository.BreedsMemoryRepository
import com.gallavik.dogbreeds.data.repository.datasource.factory.BreedsMemoryDataStoreFactory
import com.gallavik.dogbreeds.domain.data.BreedPreviewData
import com.gallavik.dogbreeds.domain.repository.IBreedsMemoryRepository
import com.gallavik.dogbreeds.presentation.tools.UIThread
import io.reactivex.Observable

class GetBreedPreviewList(context: Context) : UseCase<List<BreedPreviewData>,GetBreedPreviewList.Params>(JobExecutor, UIThread) {


    private var breedsMemoryRepository: IBreedsMemoryRepository

    init {

        // The repository is built once from the context and reused by every execute call on this
        // instance.
        this.breedsMemoryRepository = BreedsMemoryRepository(BreedsMemoryDataStoreFactory(context))

    }

    override fun buildUseCaseObservable(params: GetBreedPreviewList.Params): Observable<List<BreedPreviewData>> {

        return this.breedsMemoryRepository.getBreedPreviewData(params.locale, params.breedId)
    }

    /**
     * Holds the locale and breedId together; both are passed unchanged to getBreedPreviewData.
     */
    class Params(var locale: String, var breedId: String)
}
