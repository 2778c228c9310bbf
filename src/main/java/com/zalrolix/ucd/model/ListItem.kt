/*
 * Holds one list entry's names, image strings, color options and url, read by Gson from snake_case
 * JSON and passed as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All parameters have defaults, so Kotlin emits a no-arg constructor and missing keys keep empty
 * values.
 */
@Parcelize
data class ListItem(
  @SerializedName("name")
  val name: String = "",
  @SerializedName("element")
  val element: String = "",
  @SerializedName("display_name")
  val displayName: String = "",
  @SerializedName("main_img")
  val mainImg: String = "",
  @SerializedName("sample_img")
  val sampleImg: String = "",
  @SerializedName("element_img")
  val elementImg: String = "",
  @SerializedName("have_color_options")
  val haveColorOptions: Boolean = false,
  @SerializedName("color_options")
  val colorOptions: List<ColorOption> = emptyList(),
  @SerializedName("color")
  val color: String = "",
  @SerializedName("url")
  val url: String = ""
) : Parcelable
