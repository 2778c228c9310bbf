/*
 * Carries text-slot settings that Gson reads from JSON and that pass between Android components as
 * a Parcelable; every field is nullable, so missing keys stay null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextSlotConfig(
    @SerializedName("color")
    val color: Int?,

    @SerializedName("addable")
    val addable: Int?,

    @SerializedName("correct_initial_text_color")
    val correctInitialTextColor: Boolean? = null,

    @SerializedName("render_effects")
    val renderEffects: Int? = null
) : Parcelable
