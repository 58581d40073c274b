/*
 * Saves a bitmap into the system image store through MediaStore and emits true when the insert
 * returned a uri, titling the entry with the current time in milliseconds plus ".png" and leaving
 * the description empty.
 */
package com.gallavik.dogbreeds.presentation.tools.interactor

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

import com.gallavik.dogbreeds.data.executor.JobExecutor
import com.gallavik.dogbreeds.domain.interactor.UseCase
import com.gallavik.dogbreeds.presentation.tools.UIThread

import io.reactivex.Observable

class DownloadCroppedImage (private val context: Context): UseCase<Boolean, Bitmap>(JobExecutor, UIThread) {

    override fun buildUseCaseObservable(bitmap: Bitmap): Observable<Boolean> {
        // defer puts off the insert until subscription, so building the observable does no work
        // and each new subscription inserts another copy.
        return Observable.defer {
            Observable.just(downloadCroppedImageImpl(bitmap))
        }
    }

    private fun downloadCroppedImageImpl (image: Bitmap): Boolean {
        // Reports whether the insert gave a uri.
        return MediaStore.Images.Media.insertImage(context.contentResolver, image,
                "${System.currentTimeMillis()}.png", "") != null
    }
}
