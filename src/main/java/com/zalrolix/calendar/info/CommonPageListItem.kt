/*
 * Parcelable, Gson-mapped pairing of a page template id with a background id.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommonPageListItem(
    @SerializedName("template_id")
    val templateId: String,

    @SerializedName("background_id")
    val backgroundId: String
) : Parcelable
