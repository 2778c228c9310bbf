/*
 * Wraps one nullable Raster from the JSON key raster; Parcelize makes it parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DesignConfig(
    @SerializedName("raster")
    val raster: Raster?
):Parcelable
