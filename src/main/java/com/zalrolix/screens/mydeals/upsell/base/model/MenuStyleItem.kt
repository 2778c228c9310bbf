package com.zalrolix.screens.mydeals.upsell.base.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 업그레이드 퍼널 Menu Style Item
 */
@Parcelize
data class MenuStyleItem (
    @SerializedName("style_id") val styleId : String?,
    @SerializedName("style_title") val styleTitle : String?,
    @SerializedName("is_default") val isDefault : Int?,
    @SerializedName("font") val font : String?,
    @SerializedName("align") val align : String?,
    @SerializedName("default_text") val defaultText : String?,
    @SerializedName("default_candidate") val defaultCandidate : String?,
    @SerializedName("thumbnail") val thumbnail : String?,
    @SerializedName("sub_candidates") val subCandidates : List<String>?,
) : Parcelable
