/*
 * Carries the item, file, template and photo identifiers read from snake_case JSON keys.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All four fields are nullable strings, so a missing key stays null.
 */
@Parcelize
data class FailedPhoto(
    @SerializedName("item_id")
    val itemId: String?,
    @SerializedName("file")
    val file: String?,
    @SerializedName("template_id")
    val templateId: String?,
    @SerializedName("photo_id")
    val photoId: String?
) : Parcelable
