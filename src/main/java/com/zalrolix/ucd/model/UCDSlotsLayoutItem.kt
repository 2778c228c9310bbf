/*
 * Holds a slot's margins, size, page gap and sub-template id, all nullable; Gson maps the
 * snake_case keys, while pageGap uses its own name.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDSlotsLayoutItem(
    @SerializedName("margin_left") var marginLeft: Double?,
    @SerializedName("margin_top") var marginTop: Double?,
    var width: Double?,
    var height: Double?,
    @SerializedName("page_sub_template_id") var pageSubTemplateId : Int?,
    var pageGap:Double?,
) : Parcelable
