/*
 * A shared singleton holds the SMS opt-in state, and its coroutines run on the main thread.
 */
package com.zalrolix.smsoptin

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

object SMSTextOptInHelper: CoroutineScope by MainScope() {
    val TAG = SMSTextOptInHelper::class.simpleName
    val liveData = MutableLiveData<Any?>()
    var poSwitch: SMSTextOptInPOSwitch? = null
    /**
     * Reading either lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var smsTextOptInDataItem: SMSTextOptInDataItem

    lateinit var smsPOUrl: String
}
