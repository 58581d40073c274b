/*
 * Subclass of FileProvider with no added behavior, so it exists as its own class name.
 */
package com.gallavik.dogbreeds

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
