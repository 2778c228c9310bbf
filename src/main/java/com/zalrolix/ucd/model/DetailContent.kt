/*
 * Holds one detail entry of image, title and text strings read by Gson; txt keeps its JSON key
 * name.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DetailContent(
    @SerializedName("image")
    val image: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("txt")
    val txt: String?
):Parcelable
