/*
 * Declares the Koin module passed to startKoin at start-up; it currently registers no definitions.
 */
package com.gallavik.dogbreeds.koin

import org.koin.dsl.module

val vmModule = module {
}
