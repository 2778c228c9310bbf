/*
 * Die-cut settings mapped from snake_case JSON keys by Gson and made Parcelable through
 * @Parcelize, so they can be passed in an Intent or Bundle.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDDieCutOption(

	@SerializedName("current_die_cut_id")
	val currentDieCutId : Int?,
	@SerializedName("die_cut_overlay_base_url")
	val dieCutOverlayBaseUrl : String?,
	@SerializedName("is_die_cut")
	val isDieCut : Int?,
	@SerializedName("all_die_cuts")
	val allDieCuts : List<DieCutItem>?
) : Parcelable
