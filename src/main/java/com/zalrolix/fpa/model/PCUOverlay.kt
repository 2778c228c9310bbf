/*
 * Gson-deserialized, parcelable overlay description holding an optional banner, an image string,
 * and a single slot or a list of slots.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PCUOverlay(
    @SerializedName("banner")
    val banner: BannerInfo?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("slot")
    val slot: OverlaySlot?,
    @SerializedName("slots")
    val slots: List<OverlaySlot>?,
) : Parcelable {
}
