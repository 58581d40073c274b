/*
 * Scrollable editor contract, like the fixed one but adding setScrollable(Boolean) beside the
 * fixed/scrollable image calls, plus matrix access, cropping and messages.
 */
package com.gallavik.dogbreeds.presentation.view.view

import android.graphics.Bitmap
import android.graphics.Matrix

interface IEditorScrollableView {
    fun hideLoadingView()
    fun getImageMatrix(): Matrix
    fun setImageFixed()
    fun setScrollable(scrollable: Boolean)
    fun setImageScrollable()
    fun setImageMatrix(matrix: Matrix)

    fun getCropedBitmap(): Bitmap
    fun showToaster(string: String)
}
