/*
 * Models preview details that Gson fills from the JSON keys named in each SerializedName
 * annotation. Parcelize makes the class Parcelable so it can be passed between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable and defaults to null, so a missing JSON key leaves null. previewWidth is
 * kept as a String, so any numeric use must parse it first.
 */
@Parcelize
data class CanvasPreviewData(
    @SerializedName("item_id")              val itemId: String? = null,
    @SerializedName("preview_image_url")    val previewImageUrl: String? = null,
    @SerializedName("preview_width")        val previewWidth: String? = null,
    @SerializedName("view")                 val view: String? = null,
    @SerializedName("disclaimer")           val disclaimer: String? = null,
    @SerializedName("close_button")         val closeButton: CanvasCloseButton? = null,
    @SerializedName("view_options")         val viewOptions: List<CanvasViewOption>? = null
) : Parcelable
