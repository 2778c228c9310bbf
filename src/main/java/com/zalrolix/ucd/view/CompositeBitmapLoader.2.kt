package com.zalrolix.ucd.view

import android.graphics.Bitmap

import com.zalrolix.ucd.utils.UCDPostImageUtil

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
            view.isLoadingImage = false
            null
        }
    }
}
