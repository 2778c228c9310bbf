package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Extra data associated with a design
 */
@Parcelize
data class DesignExtraData(
    @SerializedName("overlay_id")
    val overlayId: String?
) : Parcelable
