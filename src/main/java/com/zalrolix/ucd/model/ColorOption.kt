/*
 * Holds one color choice as four strings, which Gson reads from the annotated JSON keys and which
 * can be passed as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor.
 */
@Parcelize
data class ColorOption (
    @SerializedName("element_color")
    val color: String = "",
    @SerializedName("color_code")
    val colorCode: String = "",
    @SerializedName("main_img_url")
    val mainImgUrl: String = "",
    @SerializedName("sample_img_url")
    val sampleImgUrl: String = ""
) : Parcelable
