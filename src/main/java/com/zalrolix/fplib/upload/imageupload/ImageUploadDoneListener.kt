package com.zalrolix.fplib.upload.imageupload

/**
 * Interface used to determine if image upload has been successfully completed
 * for a given print.
 */
interface ImageUploadDoneListener {
    /**
     * Called when a print has successfully finished uploading one or more images.
     */
    fun onUploadDone()

    /**
     * Called when upload fails.
     */
    fun onUploadFailed()
}
