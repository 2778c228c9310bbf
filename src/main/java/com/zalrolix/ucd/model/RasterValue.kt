package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** One option of a raster choice: the picture (by the raster object's id) and its tile. */
@Parcelize
data class RasterValue(
    @SerializedName("option_id") val optionId: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("sort_order") val sortOrder: Int? = null,
    @SerializedName("is_default") val isDefault: Int? = null,
) : Parcelable
