/*
 * Common view contract, extended by the other views: an optional Context plus error display.
 */
package com.gallavik.dogbreeds.presentation.view.view

import android.content.Context

interface IBaseView {
    fun context(): Context?

    fun showError(message: String)
}
