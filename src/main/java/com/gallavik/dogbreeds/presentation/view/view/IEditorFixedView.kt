/*
 * Fixed editor contract: reads and replaces the image Matrix, switches fixed or scrollable mode,
 * returns a cropped Bitmap, and shows messages.
 */
package com.gallavik.dogbreeds.presentation.view.view

import android.graphics.Bitmap
import android.graphics.Matrix

interface IEditorFixedView {
    fun hideLoadingView()
    fun getImageMatrix(): Matrix
    fun setImageFixed()
    fun setImageScrollable()

    fun setImageMatrix(matrix: Matrix)

    fun getCropedBitmap(): Bitmap
    fun showToaster(text: String)
}
