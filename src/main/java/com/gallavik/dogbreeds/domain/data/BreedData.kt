/*
 * Mutable holder for one breed: id, string-keyed names map, main name, and image lists in three
 * sizes.
 */
package com.gallavik.dogbreeds.domain.data

class BreedData {

    var breedId: String = ""
    var names: Map<String, String> = emptyMap()

    var mainBreedName: String = ""

    var imagesLarge: List<String> = emptyList()
    var imagesMedium: List<String> = emptyList()
    var imagesSmall: List<String> = emptyList()
}
