/*
 * Parcelable id, key and caption, all nullable because Gson leaves fields that are missing from
 * the JSON null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Panel(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("caption")
    val caption: String?
) : Parcelable
