package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/** One variant of a product option, with the extra parameters its selection sends. */
@Parcelize
data class VariantValue(
    @SerializedName("option_id") val optionId: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("extra_param") val extraParam: @RawValue Map<String, Any?>? = null,
    @SerializedName("default_selected") val defaultSelected: Boolean? = null,
) : Parcelable
