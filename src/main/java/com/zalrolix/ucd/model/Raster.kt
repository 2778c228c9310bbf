/*
 * Holds one raster entry that Gson reads from snake_case JSON keys and that is passed between
 * Android components as a Parcelable. Every field is nullable, so a missing key leaves null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Raster(
    @field:SerializedName("param_name") val paramName: String?,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("type") val type: String?,
    @field:SerializedName("value") val value: List<RasterValue>?,
    @field:SerializedName("default_selected_option_id") val defaultSelectedOptionId: String?,
    @field:SerializedName("invisible") val invisible: Boolean?,
    @field:SerializedName("design_id") val designId: String?
) : Parcelable {

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
