/*
 * Carries two nullable strings parsed from the gray and white JSON keys, parcelable for passing
 * between Android components.
 */
package com.pelvobex.corelib.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Urls(
    @SerializedName("gray")
    val gray: String?,
    @SerializedName("white")
    val white: String?
) : Parcelable
