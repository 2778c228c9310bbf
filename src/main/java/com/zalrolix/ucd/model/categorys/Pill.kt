/*
 * Describes a named pill with its design list, parcelable, plus a derived default-selection flag.
 */
package com.zalrolix.ucd.model.categorys

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Pill(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("design_list")
    val designList: List<String>?,
    @SerializedName("is_default")
    val isDefault: Int?,
) : Parcelable {

    val isDefaultSelected: Boolean
        get() {
            // Only exactly 1 counts as selected; null, 0 or 2 all give false.
            return isDefault != null && isDefault == 1
        }

}
