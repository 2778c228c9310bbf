/*
 * Carries one nullable sold_out_banner string from JSON, and Parcelize makes it passable between
 * Android components.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SampleImageOverlays(
    @SerializedName("sold_out_banner")
    val soldOutBanner: String?
) : Parcelable
