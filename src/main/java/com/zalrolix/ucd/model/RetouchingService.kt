/*
 * Parcelable model pairing a description with a nullable list of Config entries, both filled by
 * Gson.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class RetouchingService(
    @SerializedName("description")
    val description: String?,
    @SerializedName("config")
    val config: List<Config>?
) : Parcelable
