/*
 * Parcelable record of a folded overlay's orientation, positions and URLs, with Gson mapping its
 * fields from snake_case JSON keys.
 */
package com.zalrolix.swbusiness.data

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class FoldedOverlayInfo(
    @SerializedName("orient_type") val orientType: String?,
    @SerializedName("orient_type_id") val orientTypeId: Int?,
    @SerializedName("positions") val positions: Positions?,
    @SerializedName("urls") val urls: Urls?
) : Parcelable
