/*
 * An empty AppGlideModule whose @GlideModule annotation lets Glide generate the app's API.
 */
package com.gallavik.dogbreeds.presentation.tools

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class WPAppGlideModule() : AppGlideModule()
