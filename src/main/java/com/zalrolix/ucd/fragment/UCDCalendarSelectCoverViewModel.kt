/*
 * Mirrors the cover-list status and the template full data from two repository flows into this
 * ViewModel's own state, starts cover loading and template setup on request, and turns a cover
 * choice into full data that is saved and sent out as a one-shot event. Both init collectors run
 * until viewModelScope is cancelled.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jallator.shippingaddress.view.SingleLiveEvent
import com.alnoro.wrenda.commonlibrary.tools.network.CommonApiStatus
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSelectCoverResponse
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDCalendarSelectCoverRepository
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.zalrolix.ucd.repository.initTemplate

class UCDCalendarSelectCoverViewModel: ViewModel() {
    private val _status: MutableStateFlow<CommonApiStatus<UCDSelectCoverResponse>?> = MutableStateFlow(null)
    /**
     * Same instance as _status, so it stays null until the repository's first emission.
     */
    val exposedStatus: MutableStateFlow<CommonApiStatus<UCDSelectCoverResponse>?> = _status

    private val _fullData: MutableStateFlow<UCDFullData?> = MutableStateFlow(null)
    /**
     * Lazily starts sharing at the first collector, seeded with the value _fullData holds at
     * construction, which is null.
     */
    val fullDataState: StateFlow<UCDFullData?> = _fullData.stateIn(viewModelScope, SharingStarted.Lazily, _fullData.value)

    val selectEvent = SingleLiveEvent<UCDFullData>()
    val selectEventView = selectEvent


    init {
        viewModelScope.launch {
            UCDCalendarSelectCoverRepository.publicCoverStatus.collect {
                _status.value = it
            }
        }
        viewModelScope.launch {
            // A null emission stays null through the safe call.
            UCDTemplateRepository.templateFullData.collect {
                // Copy the data with the template's additional parameters generated from its configurations
                _fullData.value = it?.copy(it.ucdTemplate?.generateAdditionalParam(it.ucdConfigurations))
            }
        }
    }

    fun loadCoverList() {
        viewModelScope.launch {
            // The result arrives through the publicCoverStatus collector, not as a return value.
            UCDCalendarSelectCoverRepository.getCoverList()
        }
    }

    fun initTemplate(templateId: String?) {
        viewModelScope.launch {
            templateId?.let {
                // The callback is empty; the loaded template reaches this ViewModel only via the
                // templateFullData collector.
                UCDTemplateRepository.initTemplate(it, false) {}
            }
        }
    }

    fun onCoverSelected(template: UCDTemplate?, subTemplate: UCDSubTemplate?, otherSubTemplate: UCDSubTemplate?, useFlag: Boolean = true) {
        viewModelScope.launch {
            val fullData = UCDTemplateRepository.createFullData(subTemplate, otherSubTemplate, template, useFlag)

            // MainScope is not tied to viewModelScope, so clearing the ViewModel does not cancel
            // this save.
            MainScope().launch {
                UCDTemplateRepository.saveCover(fullData, true)
            }
            // Runs without waiting for the save launched above, so observers may get fullData
            // before saving finishes.
            selectEvent.postValue(fullData)
        }
    }
}
