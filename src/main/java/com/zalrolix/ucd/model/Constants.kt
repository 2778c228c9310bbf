/*
 * Holds site-wide settings that Gson reads from JSON keys in upper snake case, such as "SITE_BASE"
 * or "WHITE_LOGO_THRESHOLD". The Parcelable support lets the whole set be passed between Android
 * components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable and defaults to null, so any key missing from the JSON leaves its
 * property null and callers must check before use.
 */
@Parcelize
data class Constants(
    @SerializedName("BACKGROUND_COLORS")
    var bACKGROUNDCOLORS: List<String>? = null,
    @SerializedName("CCDN")
    var cCDN: String? = null,
    @SerializedName("CCDN_S3")
    var cCDNS3: String? = null,
    @SerializedName("CDN")
    var cDN: String? = null,
    @SerializedName("SITE_BASE")
    var sITEBASE: String? = null,
    @SerializedName("SITE_CW")
    var sITECW: Int? = null,
    @SerializedName("SITE_ID")
    var sITEID: Int? = null,
    @SerializedName("SITE_MCC")
    var sITEMCC: Int? = null,
    @SerializedName("SITE_PA")
    var sITEPA: Int? = null,
    @SerializedName("SITE_PCC")
    var sITEPCC: Int? = null,
    @SerializedName("SITE_STI")
    var sITESTI: Int? = null,
    @SerializedName("SITE_STIUK")
    var sITESTIUK: Int? = null,
    @SerializedName("WHITE_LOGO_THRESHOLD")
    var wHITELOGOTHRESHOLD: Double? = null
) : Parcelable
