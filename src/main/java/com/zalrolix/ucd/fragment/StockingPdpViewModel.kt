/*
 * Keeps a list of chosen option ids, starting with one empty slot, and the most recently selected
 * id.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StockingPdpViewModel : ViewModel() {

    var selectedOptionId: String? = null

    val options = MutableLiveData(mutableListOf(""))

    val limit = 1_000_000

    fun selectOption(index: Int, optionId: String) {
        // An index past the list end is ignored.
        if (index >= options.value!!.size) return
        selectedOptionId = optionId
        options.value!![index] = optionId
        // The list is changed in place, so setting the same instance again is what notifies
        // observers.
        options.setValue(options.value)
    }
}
