/*
 * One entry of a ProductSelection's select_options list, which Gson parses from the nullable key,
 * label, type and value strings.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectOption(
    @SerializedName("key")
    val key: String?,
    @SerializedName("label")
    val label: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: String?
) : Parcelable
