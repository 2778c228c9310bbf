/*
 * Mutable option choice that uses Gson key names and is Parcelable so it can be passed between
 * components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * quantity becomes 1 when a constructor call omits it.
 */
@Parcelize
data class Options(
    @SerializedName("option_id")
    var optionId: String?,
    @SerializedName("orientation")
    var orientation: String?,
    @SerializedName("quantity")
    var quantity: Int = 1
) : Parcelable
