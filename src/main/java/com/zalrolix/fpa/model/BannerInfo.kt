/*
 * Maps banner JSON from Gson into a parcelable object, including its nested BannerItem list.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All fields are nullable, so missing keys still parse; JSON must spell priceDesc in camelCase,
 * unlike the other keys.
 */
@Parcelize
data class BannerInfo(
    @SerializedName("image")
    val image: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("sub_title")
    val subTitle: String?,

    @SerializedName("priceDesc")
    val priceDesc: String?,

    @SerializedName("top_margin")
    val topMargin: Float?,

    @SerializedName("invisible")
    val invisible: Boolean?,

    @SerializedName("value")
    val value: List<BannerItem>?,
) : Parcelable
