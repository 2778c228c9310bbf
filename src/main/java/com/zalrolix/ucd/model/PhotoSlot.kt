/*
 * Describes a photo slot by its actions and display type, defaulting to empty actions and an empty
 * type.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhotoSlot(
    @SerializedName("actions")
    val actions: PhotoSlotActions = PhotoSlotActions(),
    @SerializedName("display_type")
    val displayType: String? = ""
) : Parcelable {

    /**
     * TextUtils.equals accepts null, so a null displayType gives false; only exactly "logo"
     * returns true.
     */
    fun isDisplayWithLogo(): Boolean {
        return TextUtils.equals(displayType, "logo")
    }
}
