package com.zalrolix.smsoptin

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import org.json.JSONObject

/** Sends the SMS opt-in phone number to the app's API. */
class SMSRepository {
    /** The number goes as both the mobile number and the push notification number. */
    fun updatePhoneNumber(phoneNumber: String, source: String, callback: ApiCallback<JSONObject>) {
        ApiClient.request(
            ApiClient.getService(FPApiStores::class.java).subScribeSMS(source, phoneNumber, phoneNumber),
            callback,
        )
    }

    companion object {
        @JvmStatic val instance: SMSRepository by lazy { SMSRepository() }
    }
}
