/*
 * Gson-mapped, Parcelable pair of optional gray and white URL strings, either null when absent.
 */
package com.zalrolix.swbusiness.data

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
