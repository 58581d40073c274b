/*
 * Holds the main view between setView and destroy; initialize, pause and resume do nothing.
 */
package com.gallavik.dogbreeds.presentation.presenter

import com.gallavik.dogbreeds.presentation.view.view.IMainView

class MainPresenter : Presenter {

    private var mainView: IMainView? = null

    override fun destroy() {
        mainView = null
    }

    override fun pause() {

    }

    override fun resume() {

    }

    fun setView(mainView: IMainView){
        this.mainView = mainView
    }

    fun initialize(){

    }
}
