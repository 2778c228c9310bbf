/*
 * Wraps the raster_object JSON array for parceling. The list defaults to null, and each item in it
 * may also be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class RasterObjectWrapper(
    @field:SerializedName("raster_object") var rasterObject: List<RasterObject?>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}
