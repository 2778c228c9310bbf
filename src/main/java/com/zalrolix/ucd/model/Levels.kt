/*
 * Wraps a single LevelItem, Parcelable, under the JSON key "all".
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Levels(
  val all: LevelItem
) : Parcelable
