/*
 * Builds a map of plain-text request bodies from the current configuration and an earlier photo
 * upload result, passes it to the repository's detection call, and forwards whatever comes back to
 * the callback.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.HashMap

class DetectUucdPhotoAction(
    private val viewModel: UCDDesignViewModel,
    private val cutOutBackground: Boolean,
    private val uploadResult: UUCDPhotoUploadResult,
    private val callback: UUCDDetectPhotoResponseHandler
) {
    suspend fun execute() {
        // Each missing value, whether the configuration, the upload response or a single field,
        // becomes an empty-string part rather than being left out of the map.
        val params = HashMap<String, RequestBody>().apply {
            put(
                "work_dir",
                viewModel.repository.currentConfigurations()?.itemDir.orEmpty()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            // The boolean flag is sent as the text "1" when true and "0" when false.
            put(
                "cut_out_bg",
                (if (cutOutBackground) "1" else "0")
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            put(
                "photo_path",
                uploadResult.response?.cutBgUrl.orEmpty()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            put(
                "guid",
                uploadResult.response?.guid.orEmpty()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
        }

        // The callback gets the detection result as returned; exceptions from the repository are
        // not caught here.
        callback.invoke(viewModel.repository.detectUucdPhoto(params))
    }
}
