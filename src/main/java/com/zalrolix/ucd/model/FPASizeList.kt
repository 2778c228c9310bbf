/*
 * Describes one named group of size options read from JSON, with its FPASize entries under the
 * "value" key.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, and every field is nullable, so a key absent from the
 * JSON leaves that field null.
 */
@Parcelize
data class FPASizeList (
    @SerializedName("title") val title               : String?,
    @SerializedName("type")  val type                : String?,
    @SerializedName("param_name") val paramName      : String?,
    @SerializedName("invisible") val invisible       : Boolean?,
    @SerializedName("ignore_print_size") val ignorePrintSize: Boolean?,
    @SerializedName("value") val sizeList            : List<FPASize>?
) : Parcelable
