/*
 * Recycles the photo view's bitmaps on the main dispatcher, as the out-of-memory path needs.
 */
package com.zalrolix.ucd.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun recycleBitmapsOnMainAgain(photoView: UCDPhotoView) {
    withContext(Dispatchers.Main) {
        photoView.recycleBitmaps()
    }
}
