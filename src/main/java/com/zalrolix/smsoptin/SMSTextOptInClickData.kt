/*
 * Holds a key and a link, mapped by Gson to "key" and "link".
 */
package com.zalrolix.smsoptin

import com.google.gson.annotations.SerializedName

data class SMSTextOptInClickData (
    @SerializedName("key") var key: String,
    @SerializedName("link") var link: String
)
