/*
 * Filter group read by Gson from snake_case keys; all parameters have defaults, so keys absent
 * from JSON keep them.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code, so FilterSectionItem must be parcelable as well.
 */
@Parcelize
data class FilterSection (
    @SerializedName("group_id")
    val groupId: String? = null,
    @SerializedName("group_caption")
    val groupCaption: String = "",
    @SerializedName("sections")
    val sections: List<FilterSectionItem> = arrayListOf(),
    @SerializedName("group_type")
    val groupType: String = "",
    @SerializedName("is_hidden")
    val isHidden: Boolean = false
): Parcelable
