/*
 * Holds an upgrade response parsed from JSON with Gson: an upsell plus UCD configuration and
 * template data, parcelable for passing between Android components.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import kotlinx.parcelize.Parcelize

/**
 * All three fields are nullable, so any part may be absent.
 */
@Parcelize
data class UpgradeCanvasResponse(
    @SerializedName("upsell") val upsell: Upsell?,
    @SerializedName("ucd_config") val ucdConfig: UCDConfigurations?,
    @SerializedName("ucd_data") val ucdData: UCDTemplate?
): Parcelable
