/*
 * Use case that emits feed entries as BreedPreviewData for a locale. The locale goes unchanged to
 * the repository's getFeedData, which does the lookup. Scheduling comes from the JobExecutor and
 * UIThread passed to UseCase.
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

class GetFeedList(context: Context) : UseCase<List<BreedPreviewData>, String>(JobExecutor, UIThread) {


    private var breedsMemoryRepository: IBreedsMemoryRepository

    init {

        // Built once per instance from the context; later executions reuse this repository.
        this.breedsMemoryRepository = BreedsMemoryRepository(BreedsMemoryDataStoreFactory(context))

    }

    override fun buildUseCaseObservable(locale: String): Observable<List<BreedPreviewData>> {

        return this.breedsMemoryRepository.getFeedData(locale)
    }
}
