/*
 * Carries three optional float settings that Gson reads from the peek_* JSON keys, passed between
 * Android components as a Parcelable.
 */
package com.zalrolix.ucd.model.categorys

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ScaleInfo(
        @SerializedName(value = "peek_ratio")
        val peekRatio: Float?,
        @SerializedName(value = "peek_translation_x")
        val peekTranslationX: Float?,
        @SerializedName(value = "peek_view_ratio")
        val peekViewRatio: Float?,
) : Parcelable
