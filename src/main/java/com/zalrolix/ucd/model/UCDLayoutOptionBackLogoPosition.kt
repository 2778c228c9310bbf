/*
 * Carries the two vertical values for the back logo and its tag, read from logo_y and logo_tag_y;
 * either may be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDLayoutOptionBackLogoPosition(
        @SerializedName("logo_y") val logoY: Double?,
        @SerializedName("logo_tag_y") val logoTagY: Double?
) : Parcelable
