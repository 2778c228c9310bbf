/*
 * Overlay entry parsed from JSON by its @SerializedName keys and made Parcelable by @Parcelize.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All five properties are immutable and have non-null types.
 */
@Parcelize
data class Overlay(
    @SerializedName("file") val file: String,
    @SerializedName("x")val x: Int,
    @SerializedName("y") val y: Int,
    @SerializedName("fl") val fl: String,
    @SerializedName("pt") val pt: String
) : Parcelable
