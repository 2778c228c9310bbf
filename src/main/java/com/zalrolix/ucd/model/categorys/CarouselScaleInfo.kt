/*
 * Holds an optional ScaleInfo for each device group, made Parcelable so it can pass between
 * Android components.
 */
package com.zalrolix.ucd.model.categorys

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class CarouselScaleInfo (
    @SerializedName("normal") val normal: ScaleInfo?,
    @SerializedName("iPad") val iPad: ScaleInfo?,
    @SerializedName("s8") val s8: ScaleInfo?
): Parcelable
