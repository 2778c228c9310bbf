/*
 * Recycles the photo view's bitmaps on the main dispatcher, suspending the caller until done.
 */
package com.zalrolix.ucd.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun recycleBitmapsOnMain(photoView: UCDPhotoView) {
    withContext(Dispatchers.Main) {
        photoView.recycleBitmaps()
    }
}
