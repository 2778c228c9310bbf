/*
 * One collage sub-template, read by Gson from snake_case JSON keys and passed between Android
 * components as a Parcelable. Every field is nullable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * When built from Kotlin without those arguments, the web and print sizes default to 0.0 and
 * itemId to an empty string.
 */
@Parcelize
data class CollageSubTemplate(
    @SerializedName("photo_objects") val photoObjects:  List<CollagePhotoObject>? = null,
    @SerializedName("edge") val edge: Edge? = null,
    @SerializedName("web_h") val webH : Double? = 0.0,
    @SerializedName("web_w") val webW : Double? = 0.0,
    @SerializedName("web_x") val webX : Double? = 0.0,
    @SerializedName("web_y") val webY : Double? = 0.0,
    @SerializedName("print_h") val printH : Double? = 0.0,
    @SerializedName("print_w") val printW : Double? = 0.0,
    @SerializedName("item_id") val itemId : String?  =  "",
    @SerializedName("orientations") val orientations: List<CollageOrientation>? = null,
    @SerializedName("border") val border : CollageBorder? = null
): Parcelable
