/*
 * Holds a title, subtitle and optional image list mapped from JSON by Gson and made Parcelable
 * through @Parcelize.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Description(
    @SerializedName("title")
    val title: String = "",

    @SerializedName("sub_title")
    val subTitle: String = "",

    @SerializedName("images")
    val images: List<String>?
) : Parcelable
