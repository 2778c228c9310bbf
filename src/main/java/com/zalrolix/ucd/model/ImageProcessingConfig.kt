/*
 * Settings for how an image-processing step is shown: a message, head cutting, a progress bar with
 * its duration, and a regenerate button. Every parameter has a default, so Kotlin emits a
 * no-argument constructor and Gson keeps defaults for missing keys.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageProcessingConfig (
    @SerializedName("message")
    val message : String?= null,
    @SerializedName("head_cutting")
    val headCutting : Boolean = false,
    @SerializedName("progress_bar")
    val progressbar : Boolean= false,
    @SerializedName("progress_duration")
    val progressDuration : Int = 30,
    @SerializedName("regenerate_btn")
    val regenerateBtn : Boolean = false,
    @SerializedName("regenerate_msg")
    val regenerateMsg : String?= null
) : Parcelable
