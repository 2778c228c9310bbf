/*
 * Carries levels adjustment values parsed by Gson from snake_case JSON keys and passed as a
 * Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Fields are nullable; absent keys stay null.
 */
@Parcelize
data class LevelItem(
  @SerializedName("input_black")
  val inputBlack: Int?,
  @SerializedName("input_white")
  val inputWhite: Int?,
  @SerializedName("input_gamma")
  val inputGamma: Double?,
  @SerializedName("output_black")
  val outputBlack: Int?,
  @SerializedName("output_white")
  val outputWhite: Int?
) : Parcelable
