/*
 * Wraps a parcelable list of children read from JSON, which is empty when Kotlin code builds it
 * without one.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FormWidget(
    @SerializedName("children") val children: List<Children> = listOf(),
) : Parcelable
