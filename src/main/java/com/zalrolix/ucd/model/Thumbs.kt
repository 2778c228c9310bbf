/*
 * Pairs nullable detail and thumb strings that Gson reads from JSON, passed as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Thumbs(
    @SerializedName("detail")
    val detail: String?,
    @SerializedName("thumb")
    val thumb: String?
) : Parcelable
