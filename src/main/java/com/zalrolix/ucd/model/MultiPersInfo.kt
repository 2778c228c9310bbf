/*
 * Holds an optional title and tips text, both null by default, filled from JSON keys by Gson.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads both constructor properties as Parcelable data.
 */
@Parcelize
data class MultiPersInfo(

    // 标题
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("tips_info")
    var tipsInfo: String? = null,

    ) : Parcelable {

}
