/*
 * Maps an UploadPhoto to the JSON response of ImageUploadRepository.startUpload. An empty
 * JSONObject is substituted for null, since RxJava 3 functions may not return null.
 */
package com.zalrolix.common

import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject

internal object UploadPreviewPhotoMapper : Function<UploadPhoto, JSONObject> {
    @Throws(Throwable::class)
    override fun apply(photo: UploadPhoto): JSONObject {
        return ImageUploadRepository.startUpload(photo) ?: JSONObject()
    }
}
