/*
 * Groups photo slot entries, a quantity picker of the same PhotoSlotsInfo type, a string and a
 * string map.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * No parameter has a default, so Kotlin callers must pass all four.
 */
@Parcelize
data class AdditionInfo(
    @SerializedName("photoslots") var photoSlots: List<PhotoSlotsInfo>?,
    @SerializedName("qty_picker") var qtyPicker: PhotoSlotsInfo?,
    @SerializedName("color_png") var colorPng: String?,
    @SerializedName("po_urls") var poUrls: Map<String, String>?
) : Parcelable
