/*
 * Declares the resume, pause and destroy lifecycle hooks that presenters implement.
 */
package com.gallavik.dogbreeds.presentation.presenter

interface Presenter {

    fun resume()
    fun pause()
    fun destroy()
}
