package com.zalrolix.fplib.upload.imageupload

/**
 * A done-listener for showUploadProgress told in the words of its screens: onUploadFinished when the
 * manager has nothing left to upload (which it reports as onUploadFailed), onMaxPageReached for a
 * book that can take no more pages.
 */
abstract class UploadPhotosCallback : ImageUploadDoneListener {
    abstract fun onUploadFinished()

    open fun onMaxPageReached() {}

    override fun onUploadFailed() = onUploadFinished()

    override fun onUploadDone() {}
}
