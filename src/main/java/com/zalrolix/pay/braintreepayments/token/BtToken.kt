/*
 * Gson model of the token response, turned into a usable token string only when result is true.
 */
package com.zalrolix.pay.braintreepayments.token

import com.google.gson.annotations.SerializedName
import com.zalrolix.shadowshield.ShadowShield

data class BtToken(

    @SerializedName("result")
    val result: Boolean = false,

    @SerializedName("token")
    val token: String = ""

) {

    /**
     * Returns null when result is false; otherwise returns token after it passes through
     * ShadowShield.asfsdg.
     */
    fun getBtToken(): String? {
        return if (result) {
            ShadowShield.asfsdg(token)
        } else {
            null
        }
    }
}
