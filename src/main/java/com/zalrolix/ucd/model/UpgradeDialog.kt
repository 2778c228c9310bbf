/*
 * Holds the text of an upgrade prompt, read from JSON whose keys differ from the property names,
 * such as diff_price.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code; every property is nullable with no default, so callers
 * must pass all five, and any of them may be null.
 */
@Parcelize
data class UpgradeDialog(
    @SerializedName("title")
    val title: String?,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("diff_price")
    val diffPrice: String?,
    @SerializedName("button_caption1")
    val buttonCaption1: String?,
    @SerializedName("button_caption2")
    val buttonCaption2: String?,
) : Parcelable
