/*
 * Runs the photo view's edit commit from a coroutine.
 */
package com.zalrolix.ucd.view

internal suspend fun commitPhotoEditTask(photoView: UCDPhotoView) {
    photoView.commitPhotoEdit()
}
