/*
 * Parses the gradient_object JSON array into one Parcelable holder, whose list may be null and can
 * be reassigned.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GradientObjectWrapper(
        @SerializedName("gradient_object")
        var gradientObjects:List<GradientObject>?) : Parcelable
