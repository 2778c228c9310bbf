/*
 * Gson maps the opt-in screen's JSON into this class, with each property bound to its snake_case
 * key through @SerializedName.
 */
package com.zalrolix.smsoptin

import com.google.gson.annotations.SerializedName

/**
 * Gson builds instances by reflection, so a missing key can leave a non-null property null.
 */
data class SMSTextOptInDataItem(
    @SerializedName("header_url")
    var headerUrl: String,

    @SerializedName("header_url_large")
    var headerUrlLarge: String,

    @SerializedName("placeholder")
    var placeHolder: String,

    @SerializedName("footer")
    var footer: String,

    @SerializedName("click")
    val click: List<SMSTextOptInClickData>,

    @SerializedName("personalize_btn")
    var personalizedBtnText: String,

    @SerializedName("no_thanks_btn")
    var noThanksBtnText: String,
)
