/*
 * Fetches an image from a url through Glide, center-cropped to the requested width and height, and
 * emits it as a single bitmap. The Glide call blocks until the bitmap is ready, and defer keeps
 * that work off the caller until subscription. An interrupted or failed load is printed and turned
 * into null, which buildUseCaseObservable maps to an error naming the url.
 */
package com.gallavik.dogbreeds.presentation.tools.interactor

import android.content.Context
import android.graphics.Bitmap

import com.gallavik.dogbreeds.data.executor.JobExecutor
import com.gallavik.dogbreeds.domain.interactor.UseCase
import com.gallavik.dogbreeds.presentation.tools.GlideApp
import com.gallavik.dogbreeds.presentation.tools.UIThread

import io.reactivex.Observable

import java.util.concurrent.ExecutionException

class LoadBitmapFromCache (private val context: Context): UseCase<Bitmap, LoadBitmapFromCache.Params>(JobExecutor, UIThread) {

    override fun buildUseCaseObservable(params: Params): Observable<Bitmap> {
        return Observable.defer {
            val bitmap = loadBitmapFromCacheImpl(params.imageUrl,
                    params.desiredWidth, params.desiredHeight)
            // A null here only comes from the two caught exceptions below.
            if (bitmap != null) {
                Observable.just(bitmap)
            } else {
                Observable.error<Bitmap>(Throwable("load bitmap failed: ${params.imageUrl}"))
            }
        }
    }

    private fun loadBitmapFromCacheImpl (imageUrl: String, desiredWidth: Int, desiredHeight: Int): Bitmap? {
        try {
            return GlideApp.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .centerCrop()
                    .submit(desiredWidth, desiredHeight)
                    .get()
        } catch (e: InterruptedException) {
            // Exceptions are swallowed here so that the caller sees one error emission instead of
            // a thrown exception.
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * desiredWidth and desiredHeight are passed to submit as the target pixel size that centerCrop
     * fills.
     */
    class Params (var imageUrl: String, var desiredWidth: Int, var desiredHeight: Int)
}
