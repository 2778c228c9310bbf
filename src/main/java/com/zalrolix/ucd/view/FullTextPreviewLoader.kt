package com.zalrolix.ucd.view

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.glide.UCDGlideUrl
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Loads a full-text overlay preview image onto a [UCDFullTextView].
 *
 * - Builds the preview path, the JSON string, its hash and the cache key on [Dispatchers.IO].
 * - Sets [view]'s tag to the preview path, so [FullTextBitmapTarget] can check that the
 *   delivery is still wanted when the load completes.
 * - Starts the Glide load on [Dispatchers.Main].
 */
suspend fun loadFullTextPreview(
    configurations: UCDConfigurations?,
    template: UCDSubTemplate,
    fullTextJSON: JSONObject,
    view: UCDFullTextView
) {
    val composite = withContext(Dispatchers.IO) {
        // A null configurations or itemDir puts the text "null" before the slash.
        val frontTextsImage = configurations?.itemDir + "/front_preview_texts_" + template.id + ".png"
        val fullTextJSONString = fullTextJSON.toString()
        val subtemplate = template.id?.toString() ?: ""
        val itemId = configurations?.itemId ?: ""
        Log.d("UCDPostImageUtil", "compositeImage  before hash ")
        val hashString = FBYMD5Utils.getStringHash(fullTextJSONString)
        Log.d("UCDPostImageUtil", "compositeImage  after hash $hashString")
        // The JSON hash makes edited text a new key; e.g. itemId 7, subtemplate 3 gives
        // "7_3_<path>_<hash>".
        val cacheKey = "${itemId}_${subtemplate}_${frontTextsImage}_$hashString"
        // Set before the load starts, so targets from earlier calls for another path see a
        // mismatch and discard their result.
        view.tag = frontTextsImage
        return@withContext Triple(frontTextsImage, fullTextJSONString, cacheKey)
    }
    val (frontTextsImage, fullTextJSONString, cacheKey) = composite
    withContext(Dispatchers.Main) {
        // Application context, so the request is not tied to the view's lifecycle.
        Glide.with(AppInfo.application)
            .asBitmap()
            .skipMemoryCache(false)
            .load(UCDGlideUrl(
                "full_text_image://${configurations?.ipsUrl}",
                frontTextsImage,
                fullTextJSONString,
                cacheKey
            ))
            .into(FullTextBitmapTarget(view, frontTextsImage))
    }
}
