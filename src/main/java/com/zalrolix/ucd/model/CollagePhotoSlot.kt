package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A photo slot of a collage template: its place and size, and the image it holds. */
@Parcelize
data class CollagePhotoSlot(
    @SerializedName("x") val x: Int? = 0,
    @SerializedName("y") val y: Int? = 0,
    @SerializedName("width") val width: Double? = null,
    @SerializedName("height") val height: Double? = null,
    @SerializedName("image_data") val imageData: ImageData? = null
) : Parcelable
