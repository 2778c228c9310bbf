package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A notice the AI poster screen shows while loading or on an error, with its button's title. */
@Parcelize
data class NoticeInfo(
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("button_title") val buttonTitle: String? = null,
) : Parcelable
