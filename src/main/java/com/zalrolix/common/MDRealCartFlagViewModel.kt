/*
 * ViewModel holding four untyped LiveData flags that screens can post to or observe.
 */
package com.zalrolix.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MDRealCartFlagViewModel : ViewModel() {
    val firstFlag = MutableLiveData<Any?>()
    val secondFlag = MutableLiveData<Any?>()
    val thirdFlag = MutableLiveData<Any?>()
    val fourthFlag = MutableLiveData<Any?>()
}
