/*
 * Gson-mapped slot geometry and ordering, passed between Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable with a null default, so a JSON object missing any key still maps,
 * leaving that field null.
 */
@Parcelize
data class CanvasSlot(
    @SerializedName("id") val id: String? = null,
    @SerializedName("layout_id") val layoutId: String? = null,
    @SerializedName("x") val x: Double? = null,
    @SerializedName("y") val y: Double? = null,
    @SerializedName("w") val w: Double? = null,
    @SerializedName("h") val h: Double? = null,
    @SerializedName("sort_order") val sortOrder: Int? = null
): Parcelable
