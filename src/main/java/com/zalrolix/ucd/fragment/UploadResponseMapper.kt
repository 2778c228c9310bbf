/*
 * Runs the repository upload for a photo as an RxJava mapping step and replaces a null result with
 * a default-constructed response, so downstream never receives null.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.imageupload.ImageUploadRepository
import com.zalrolix.ucd.model.PhotoUploadResponse
import io.reactivex.rxjava3.functions.Function

class UploadResponseMapper(private val photo:UploadPhoto) : Function<Unit, PhotoUploadResponse> {

    override fun apply(unit: Unit): PhotoUploadResponse {

        val finalResponse = ImageUploadRepository.startUpload(photo)

        return finalResponse?:PhotoUploadResponse()
    }
}
