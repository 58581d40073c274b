/*
 * Six mutable preview fields; every parameter has a default, so an empty instance can be built
 * with no arguments.
 */
package com.gallavik.dogbreeds.domain.data

data class BreedPreviewData(var title: String = "",
                       var previewImageUrl: String = "",
                       var previewMediumImageUrl: String = "",
                       var imageUrl: String ="",
                       var breedId: String = "",
                       var breedIndex: Int = 0)
