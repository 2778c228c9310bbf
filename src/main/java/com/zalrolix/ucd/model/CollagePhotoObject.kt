package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One photo of a collage side: the file it shows, the user's edits (pan, zoom, rotation, flop,
 * filter) and the face position found in it.
 */
@Parcelize
data class CollagePhotoObject(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("file") val file: String? = null,
    @SerializedName("filter") val filter: String? = null,
    @SerializedName("flop") val flop: String? = null,
    @SerializedName("pan_x") val panX: Double? = 0.0,
    @SerializedName("pan_y") val panY: Double? = 0.0,
    @SerializedName("rotate") val rotate: Double? = 0.0,
    @SerializedName("orig_signed_url") val origSignedUrl: String? = null,
    @SerializedName("zoom") val zoom: Double? = 1.0,
    @SerializedName("w") val w: Double? = 0.0,
    @SerializedName("h") val h: Double? = 0.0,
    @SerializedName("image_width") val imageWidth: Double? = null,
    @SerializedName("image_height") val imageHeight: Double? = null,
    @SerializedName("face_x") val faceX: Double? = null,
    @SerializedName("face_y") val faceY: Double? = null,
    @SerializedName("skew") val skew: Double? = null,
    @SerializedName("scale") val scale: Double? = null
) : Parcelable {
    /** The image the slot shows: the original's signed url; blank while no photo is put. */
    val photoPath: String?
        get() = origSignedUrl
}
