package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A size of a phone case the design may switch to. */
@Parcelize
data class CaseSize(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("caption") val caption: String? = null,
) : Parcelable
