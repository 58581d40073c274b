/*
 * Custom editor view contract: shows a text message and dismisses loading.
 */
package com.gallavik.dogbreeds.presentation.view.view

interface IEditorCustomView {
    fun showToaster(string: String)
    fun hideLoadingScreen()
}
