/*
 * Copies the datetime and guid fields of an upload response onto key's thumbnail. The upload is
 * marked complete only when both values are non-empty, and nothing changes when key has no
 * thumbnail entry.
 */
package com.zalrolix.common

import android.text.TextUtils
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

internal class UploadPreviewPhotoSuccessConsumer(private val key: String) : Consumer<JSONObject> {
    @Throws(Throwable::class)
    override fun accept(response: JSONObject) {
        MDProductJsonManager.InnerThumbnailManager.thumbnailByProductId[key]?.let {
            it.uploadedCompleteTime = response.optString("datetime")
            it.guid = response.optString("guid")
            if (!TextUtils.isEmpty(it.guid) && !TextUtils.isEmpty(it.uploadedCompleteTime)) {
                it.isUploadComplete = true
            }
        }
    }
}
