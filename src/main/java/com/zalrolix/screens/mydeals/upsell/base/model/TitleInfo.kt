/*
 * Carries title text and its color, read by Gson from the desc and color keys.
 */
package com.zalrolix.screens.mydeals.upsell.base.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class TitleInfo (
    @SerializedName("desc") val desc : String?,
    @SerializedName("color") val color : String?,
) : Parcelable, Serializable
