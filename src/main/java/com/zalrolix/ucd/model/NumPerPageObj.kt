/*
 * Holds nullable, mutable horizontal and vertical counts, read from same-named JSON keys and
 * passable as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class NumPerPageObj(
    @SerializedName("horizontal")
    var horizontal: Int? = null,
    @SerializedName("vertical")
    var vertical: Int? = null,
): Parcelable
