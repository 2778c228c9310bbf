/*
 * Position, size, margins and underlay flag of an element, parsed by Gson and parcelable.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * All parameters have defaults, giving a no-argument constructor, so Gson keeps these defaults for
 * absent keys; x, y, w and h stay mutable.
 */
@Parcelize
data class AddAnotherInfo(
    @SerializedName("attr_value_sort_caption")
    val attrValueSortCaption: String? = null,
    @SerializedName("add_another_po")
    val addAnotherPo: String? = null,
    @SerializedName("underlay")
    val underlay: Boolean = false,
    @SerializedName("x")
    var x: Double = 0.0,
    @SerializedName("y")
    var y: Double = 0.0,
    @SerializedName("w")
    var w: Double = 0.0,
    @SerializedName("h")
    var h: Double = 0.0,
    @SerializedName("margins")
    var margins: List<Double> = emptyList()
) : Parcelable
