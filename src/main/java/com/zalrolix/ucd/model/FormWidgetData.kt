/*
 * Holds a form widget with its preview URLs and main colors, read from JSON by Gson field names
 * and passed between Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class FormWidgetData(@SerializedName("form_widget") val formWidget: FormWidget? = null,
                          @SerializedName("preview_url") val previewUrl: String? = "",
                          @SerializedName("canvas_preview_url") val canvasPreviewUrl: String? = null,
                          @SerializedName("final_preview_url") var finalPreviewUrl: String? = null,
                          @SerializedName("main_colors") val mainColors: Map<String, String>? = null
) : Parcelable {

    /**
     * Returns the canvas preview URL only when isCanvas is set and forceUseOriginal is not. A null
     * canvas URL falls back to previewUrl, and finalPreviewUrl is never read here.
     */
    fun getOriginalPreviewUrl(forceUseOriginal: Boolean = false, isCanvas: Boolean = false): String? {
        return if (forceUseOriginal) previewUrl else (if (isCanvas) canvasPreviewUrl else null) ?: previewUrl
    }

    override fun toString(): String {
        return GSONUtil.getGsonInstance().toJson(this)
    }
}
