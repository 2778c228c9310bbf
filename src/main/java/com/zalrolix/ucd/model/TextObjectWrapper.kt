/*
 * Wraps the JSON text_object array in a parcelable, mutable list, where both the list and each of
 * its entries may be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextObjectWrapper(
        @SerializedName("text_object")
        var textObject: MutableList<TextObject?>? = null) : Parcelable {
}
