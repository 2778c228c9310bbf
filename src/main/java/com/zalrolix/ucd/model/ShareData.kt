/*
 * Holds the share text, image and link fields that Gson fills from JSON keys prefixed og_, each
 * one nullable because Gson leaves a missing key as null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so an instance can be put into an Intent or Bundle.
 */
@Parcelize
data class ShareData(
    @SerializedName("og_description")
    val ogDescription: String?,

    @SerializedName("og_image")
    val ogImage: String?,

    @SerializedName("og_sharelink_full")
    val ogSharelinkFull: String?,

    @SerializedName("og_sharelink_sub1")
    val ogSharelinkSub1: String?,

    @SerializedName("og_title")
    val ogTitle: String?,

    @SerializedName("og_onelink")
    val ogOneLink: String?,
) : Parcelable
