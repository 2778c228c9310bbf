package com.zalrolix.screens.mydeals.upsell.product.aifilter

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.AIPosterResponse
import com.zalrolix.utils.BitmapUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AIPrintRepository {
    suspend fun aiFilter(
        xAppVersion: String,
        xDeviceId: String,
        aiDosArchive: String,
        authorization: String,
        version: Int,
        requestArg: String
    ): AIPhotoItem {
        var attempt = 0
        val maxAttempts = 3
        // Makes at most three calls. A 504 on the first or second call waits two seconds and
        // retries. A 504 on the third call falls through and throws like any other non-200 status.
        while (true) {
            val response = ApiClient.getService(ApiClient.SourceType.NewAPI, FPApiStores::class.java)
                .aiGeneratePrint(xAppVersion, xDeviceId, aiDosArchive, authorization, version, requestArg).execute()
            val jsonObject = response.body() as JSONObject?
            if (jsonObject == null) {
                attempt++
                if (response.code() == 504 && attempt < maxAttempts) {
                    delay(2000)
                    continue
                }
                throw Exception(response.errorBody()?.string() ?: response.message())
            }
            val responseItem = GSONUtil.getGsonInstance().fromJson(jsonObject.toString(), AIPosterResponse::class.java)
            // A response without data fails at once with the server message and is never retried.
            val aiPhotoItem = responseItem.data ?: throw Exception(responseItem.message)
            attempt++
            // 504: Gateway Timeout, retry until 3 attempts have been made
            if (aiPhotoItem.statusCode != null && aiPhotoItem.statusCode == 504 && attempt < maxAttempts) {
                delay(2000)
            } else {
                // Throw API business error when status-code is missing or not 200
                if (aiPhotoItem.statusCode == null || aiPhotoItem.statusCode != 200) {
                    throw AIFilterApiException(
                        aiPhotoItem.errorTitle ?: "",
                        aiPhotoItem.errorMessage ?: "",
                        aiPhotoItem.buttonTitle ?: ""
                    )
                }
                val fileKey = "${aiPhotoItem.aiGuid}_${aiDosArchive}"
                val processedItem = handleBase64Image(aiPhotoItem, fileKey)
                return if (processedItem != null) {
                    // base64Image has been successfully stripped to free memory
                    processedItem
                } else {
                    aiPhotoItem
                }
            }
        }
    }

    /**
     * Process the base64Image field of AIPhotoItem:
     * 1. Prefetch the image at previewUrl via Glide to warm the cache
     * 2. Without a previewUrl, convert base64Image to a local file in a background thread
     * 3. Set previewUrl, which the photo is shown from, to the local file path
     * 4. Clear base64Image to free memory
     * Returns a new immutable AIPhotoItem with the updated fields,
     * or null if the original fields should be kept unchanged.
     */
    private suspend fun handleBase64Image(aiPhotoItem: AIPhotoItem, fileKey: String): AIPhotoItem? {
        // Prefetch the remote preview image into Glide's disk cache
        val previewUrl = aiPhotoItem.previewUrl
        if (!previewUrl.isNullOrEmpty()) {
            // get() waits until the download finishes. Any failure is swallowed so a failed
            // prefetch never fails the request.
            runCatching {
                Glide.with(AppInfo.getApplication())
                    .downloadOnly()
                    .load(previewUrl)
                    .submit()
                    .get()
            }
        }

        val base64Image = aiPhotoItem.base64Image
        // When previewUrl is a remote URL, the image is loaded via Glide; skip local file
        val savedPath = if (base64Image != null && base64Image.isNotEmpty() && previewUrl.isNullOrEmpty()) {
            saveBase64ImageToFile(base64Image, fileKey)
        } else null

        // Null tells the caller to return the original item, with its base64Image still set.
        return if (savedPath != null && savedPath.isNotEmpty()) {
            aiPhotoItem.copy(previewUrl = savedPath, base64Image = null)
        } else {
            // No local file needed (URL mode or save failed)
            null
        }
    }

    private suspend fun saveBase64ImageToFile(base64Image: String, fileKey: String): String? =
        withContext(Dispatchers.IO) {
            // Any exception while saving, including from getting the activity, yields null, so the
            // item keeps its base64 data.
            runCatching {
                val cacheDir = File(AppInfo.getThisActivity().filesDir, "ai_print")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                // The file is named from the item's aiGuid and the archive value, for example
                // "<aiGuid>_<aiDosArchive>.png".
                val imageFile = File(cacheDir, "$fileKey.png")
                if (BitmapUtil.saveBase64Image(imageFile, base64Image)) imageFile.path else null
            }.getOrNull()
        }
}
