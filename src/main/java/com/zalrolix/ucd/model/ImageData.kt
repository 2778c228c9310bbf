package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A collage slot's image as the collage template holds it: the source size, the scale that makes
 * it cover the slot, the user's zoom and pan, and the visible part as fractions of the zoomed image.
 */
@Parcelize
data class ImageData(
    @SerializedName("file") val file: String? = null,
    @SerializedName("width") val width: Double? = null,
    @SerializedName("height") val height: Double? = null,
    @SerializedName("scale_factor") val scaleFactor: Double? = null,
    @SerializedName("zoom") val zoom: Double? = null,
    @SerializedName("pan_x") val panX: Double? = null,
    @SerializedName("pan_y") val panY: Double? = null,
    @SerializedName("x_min") val xMin: Double? = null,
    @SerializedName("y_min") val yMin: Double? = null,
    @SerializedName("x_max") val xMax: Double? = null,
    @SerializedName("y_max") val yMax: Double? = null,
    @SerializedName("zoomed_width") val zoomedWidth: Double? = null,
    @SerializedName("zoomed_height") val zoomedHeight: Double? = null,
    @SerializedName("x_offset") val xOffset: Double? = null,
    @SerializedName("y_offset") val yOffset: Double? = null,
    @SerializedName("orig_signed_url") val origSignedUrl: String? = null,
    @SerializedName("w") val w: Double? = null,
    @SerializedName("h") val h: Double? = null,
    @SerializedName("filter") val filter: String? = null,
    @SerializedName("flop") val flop: String? = null,
    @SerializedName("rotate") val rotate: Double? = null
) : Parcelable
