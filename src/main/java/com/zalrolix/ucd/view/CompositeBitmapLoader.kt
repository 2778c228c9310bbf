package com.zalrolix.ucd.view

import android.graphics.Bitmap
import com.zalrolix.ucd.utils.UCDPostImageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the composited front preview bitmap and hands it to [callback].
 *
 * @param callback - a callback function that will receive the resulting bitmap on the main thread
 */
suspend fun compositeBitmap(
    authToken: String,
    baseUrl: String,
    callback: UCDDispatchCallback
) {

    // Load the bitmap on the IO dispatcher
    val result = withContext(Dispatchers.IO) {

        // The path is fixed, so every call composites the same image.
        val sourcePath = "/files/cart_items/0/0/front_preview.jpg"
        val offsets = ""
        val extraOptions = ""

        UCDPostImageUtil.compositeImage(
            sourcePath, authToken, offsets, extraOptions, baseUrl
        )
    }

    // Switch to the Main UI Thread to dispatch the result
    withContext(Dispatchers.Main) {
        // An exception from compositeImage propagates out, so the callback never runs.
        callback.invoke(result)
    }
}

/**
 * Handles loading and compositing of preview text bitmaps in UCDTextView
 */
class CompositeBitmapLoader(
    private val view: UCDTextView,
    private val previewName: String,
    private val imageKey: String,
    private val outputKey: String
) {
    suspend fun load(): Bitmap? {
        return try {
            // Kotlin string templates render a null itemDir or subTemplate id as the text "null",
            // so a missing value still produces a path.
            val previewTextPath = "${view.ucdConfigurations?.itemDir}/${previewName}_preview_texts_${view.subTemplate?.id}.png"
            UCDPostImageUtil.compositeImage(
                previewTextPath,
                imageKey,
                "",
                "",
                outputKey
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed composite clears the loading flag and returns null instead of rethrowing.
            view.setLoadingImage(false)
            null
        }
    }
}
