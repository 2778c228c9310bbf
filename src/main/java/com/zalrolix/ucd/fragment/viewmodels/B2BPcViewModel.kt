/*
 * Defines a ViewModel whose initializer references the template repository object and builds a
 * null-valued MutableLiveData, alongside an empty nested params class.
 */
package com.zalrolix.ucd.fragment.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalrolix.ucd.repository.UCDTemplateRepository

class B2BPcViewModel : ViewModel() {

    init {
        val repository = UCDTemplateRepository
        MutableLiveData<Any?>(null)
    }

    class GetNextQuantityInfoParams
}
