/*
 * Maps one third-party uploader entry from JSON through Gson and carries it as a Parcelable; every
 * field is mutable, nullable and defaults to null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ThirdPartyUploaderObject(
    @SerializedName("icon")
    var icon: String? = null,

    @SerializedName("mobile")
    var mobile: Boolean? = null,

    @SerializedName("sort")
    var sort: Int? = null,

    @SerializedName("tag")
    var tag: String? = null,

    @SerializedName("text")
    var text: String? = null
) : Parcelable
