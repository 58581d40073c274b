/*
 * Mutable wrapper for a list of BreedData, empty until assigned.
 */
package com.gallavik.dogbreeds.domain.data

class BreedsFirestoreData {

    var breeds: List<BreedData> = emptyList()

}
