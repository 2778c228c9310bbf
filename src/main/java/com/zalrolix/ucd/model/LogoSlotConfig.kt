package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The logo slot's settings: which controls of the logo menu show. An action set to 0 hides its
 * control; a missing one stays null and leaves it shown.
 */
@Parcelize
data class LogoSlotConfig(
    @SerializedName("actions")
    val actions: LogoSlotActions? = null
) : Parcelable

@Parcelize
data class LogoSlotActions(
    @SerializedName("remove")
    val remove: Int? = null,
    @SerializedName("color")
    val color: Int? = null,
    @SerializedName("zoom")
    val zoom: Int? = null
) : Parcelable
