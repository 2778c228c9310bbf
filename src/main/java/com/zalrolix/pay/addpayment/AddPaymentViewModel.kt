package com.zalrolix.pay.addpayment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AddPaymentViewModel : ViewModel() {
    val mutableResult = MutableLiveData<Any?>()
    /**
     * Same object as mutableResult, so values posted through either reference reach the same
     * observers.
     */
    val result: MutableLiveData<Any?> = mutableResult
}
