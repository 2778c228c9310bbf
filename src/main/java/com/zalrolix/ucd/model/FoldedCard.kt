/*
 * Carries three nullable values that Gson fills from snake_case JSON keys, each defaulting to
 * null, and is Parcelable so it can be passed between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class FoldedCard(
    @SerializedName("is_single_card")
    val isSingleCard: Boolean? = null,
    @SerializedName("orient_type")
    val orientType: String? = null,
    @SerializedName("orient_type_id")
    val orientTypeId: Int? = null
) : Parcelable
