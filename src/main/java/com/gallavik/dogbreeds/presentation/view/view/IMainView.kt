/*
 * Main screen view that adds nothing beyond IBaseView's Context access and error display.
 */
package com.gallavik.dogbreeds.presentation.view.view

interface IMainView: IBaseView
