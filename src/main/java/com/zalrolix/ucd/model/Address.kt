/*
 * Holds three address lines read from JSON, Parcelable for Android.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Each line defaults to an empty string, though an explicit JSON null still gives null.
 */
@Parcelize
data class Address(
    @SerializedName("address1") val address1: String? = "",
    @SerializedName("address2") val address2: String? = "",
    @SerializedName("address3") val address3: String? = ""
) : Parcelable
