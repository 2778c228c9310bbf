/*
 * Gson fills these nullable fields from snake_case JSON keys through @SerializedName, and
 * @Parcelize generates the Parcelable code, nesting Positions and Urls.
 */
package com.pelvobex.corelib.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class FoldedOverlayInfo(
    @SerializedName("orient_type")
    val orientType: String?,
    @SerializedName("orient_type_id")
    val orientTypeId: Int?,
    @SerializedName("positions")
    val positions: Positions?,
    @SerializedName("urls")
    val urls: Urls?
) : Parcelable
