/*
 * Gson-parsed, parcelable bundle of a poster URL with its call-to-action, decline and deeplink
 * payloads.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * deeplinkData reads the JSON key deeplink_url, not deeplink_data.
 */
@Parcelize
data class AddAnotherPosterData(
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("cta_button")
    val ctaButton: CtaButton?,
    @SerializedName("no_thanks")
    val noThanks: NoThanks?,
    @SerializedName("deeplink_url")
    val deeplinkData: DeeplinkData?,
    ) : Parcelable
