/*
 * Parcelable result of an XML save; Gson maps JSON keys by field name, except `ucd_state`, which
 * fills `ucdState`.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class  SaveXmlResponse(
    val data: String?,
    val result: String?,
    val success: Boolean?,
    val msg: String?,
    val code: Int?,
    @SerializedName("ucd_state")
    val ucdState: Int?
): Parcelable {
    override fun describeContents(): Int {
        // Zero, as no field is a file descriptor.
        return 0
    }
}
