/*
 * Suspends until the photo's readExif call finishes and does nothing else.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.fplib.gallery.exp.readExif
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

internal suspend fun awaitNotifyPhotoSelected(photo: Photo) {
    photo.readExif()
}
