package com.zalrolix.fplib.upload.imageupload

import java.util.ArrayList

/**
 * Interface used to determine if image upload has been successfully completed
 * for a given print.
 */
interface ImageUploadDoneListener2 {
    /**
     * Called when a print has successfully finished uploading one or more images.
     */
    fun onUploadsDone(success: ArrayList<*> ,errorPrints: ArrayList<*>  )

}
