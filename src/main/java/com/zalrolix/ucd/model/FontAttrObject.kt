/*
 * Carries per-font attributes that Gson fills from snake_case JSON keys and that Parcelize lets
 * Android components pass between each other as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only the first four fields can change after construction, and nothing checks minimum font size
 * against maximum font size.
 */
@Parcelize
data class FontAttrObject(
    @SerializedName("layer_times") var layerTimes: Int? = null,
    @SerializedName("layer_times_scodix_web") var layerTimesScodixWeb: Int? = null,
    @SerializedName("psname") var psname: String? = null,
    @SerializedName("support_decimal_size") var supportDecimalSize: Int? = null,
    @SerializedName("is_realscript") val isRealScript: Int? = 0,
    @SerializedName("handwriting_id") val handWritingId: String?,
    @SerializedName("default_random_seed") val defaultRandomSeed: Int?,
    @SerializedName("min_font_size") val minFontSize: Int?,
    @SerializedName("max_font_size") val maxFontSize: Int?,
) : Parcelable
