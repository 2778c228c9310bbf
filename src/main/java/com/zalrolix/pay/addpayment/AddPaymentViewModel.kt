package com.zalrolix.pay.addpayment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import org.json.JSONObject

class AddPaymentViewModel : ViewModel() {
    val mutableResult = MutableLiveData<Any?>()
    /**
     * Same object as mutableResult, so values posted through either reference reach the same
     * observers.
     */
    val result: MutableLiveData<Any?> = mutableResult

    /** Asks the server to remove the stored card with this agreement id; the answer goes to callback. */
    fun removeCreditCard(agreementId: String?, callback: ApiCallback<JSONObject>) {
        val params: MutableMap<String, Any> = hashMapOf("agreement_id" to (agreementId ?: ""))
        ApiClient.request(ApiClient.getService(PaymentApiStores::class.java).removePaymentMethod(params), callback)
    }
}
