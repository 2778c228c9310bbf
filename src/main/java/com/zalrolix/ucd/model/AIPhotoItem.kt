package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A photo the AI poster service made (or its error): the preview, with the original photo's size,
 * the task's ids, and whether (and in about how many seconds) another can be generated.
 */
@Parcelize
data class AIPhotoItem(
    @SerializedName("status_code") val statusCode: Int? = null,
    @SerializedName("error_title") val errorTitle: String? = null,
    @SerializedName("error_message") val errorMessage: String? = null,
    @SerializedName("button_title") val buttonTitle: String? = null,
    @SerializedName("ai_guid") val aiGuid: String? = null,
    @SerializedName("guid") val guid: String? = null,
    @SerializedName("photo_id") val photoId: String? = null,
    @SerializedName("hint_text") val hintText: String? = null,
    @SerializedName("preview_url") val previewUrl: String? = null,
    @SerializedName("original_preview_url") val originalPreviewUrl: String? = null,
    @SerializedName("base64_image") val base64Image: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("original_width") val originalWidth: Int? = null,
    @SerializedName("original_height") val originalHeight: Int? = null,
    @SerializedName("enable_generate") val enableGenerate: Boolean? = null,
    @SerializedName("average_duration") val duration: Int? = null,
) : Parcelable
