package com.zalrolix.fpa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrolix.ucd.model.CustomConfig
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PetPortraitDesignViewModel : ViewModel() {
    var configurations: UCDConfigurations? = null
    private val itemIdState = MutableStateFlow<String?>(null)
    val itemIdFlow: StateFlow<String?> = itemIdState

    private val requiredState = MutableStateFlow(false)
    val requiredFlow: StateFlow<Boolean> = requiredState

    val valueState = MutableStateFlow<Any?>(null)
    val valueFlow: StateFlow<Any?> = valueState

    /** The pet photo picked for the form's upload widget. */
    val selectPhotoUrl = MutableStateFlow<String?>(null)
    val isCanvas = MutableStateFlow(false)
    val previewUrl = MutableStateFlow<String?>(null)

    /** What the design page shows: the preview. */
    val displayImageUrl: StateFlow<String?> = previewUrl

    fun refreshForm() = validate()

    /** Shows the template's final preview, when it has one. */
    fun refreshPreview() {
        configurations?.extraTemplateData?.finalPreviewUrl?.let { previewUrl.value = it }
    }

    /**
     * Sets requiredFlow to true only when no required child has a null or empty value; with no
     * configurations or widget children it is true.
     */
    fun validate() {
        var invalid = false
        configurations?.extraTemplateData?.formWidget?.children?.forEach {
            if (it.addition.required && it.addition.value.isNullOrEmpty()) {
                invalid = true
                return@forEach
            }
        }
        requiredState.value = !invalid
    }

    /**
     * The form's state held here goes into the item's configurations, which the custom-config
     * save writes: the photo picked for the upload widget; the customer's own config is kept.
     */
    private fun CustomConfig.saveFormWidgetData(): CustomConfig {
        val photoUrl = selectPhotoUrl.value
        configurations?.extraTemplateData?.formWidget?.children?.firstOrNull { it.type == "upload" }
            ?.addition?.let { if (photoUrl != null) it.selectPhotoUrl = photoUrl }
        return this
    }

    /** After the form changed the template's final preview, the saved template's preview is the one shown. */
    private fun CustomConfig.updateTemplate(): CustomConfig {
        refreshPreview()
        return this
    }

    fun saveFormWidgetData()  {
        viewModelScope.launch {
            // Without configurations or an itemId nothing is saved, and no error is raised.
            configurations?.itemId?.let {
                UCDTemplateRepository.updateCustomConfig(
                    it,
                    { context ->
                        context.saveFormWidgetData()
                    })
            }
        }
    }

    fun updateTemplate() {
        viewModelScope.launch {
            // Same guard as saveFormWidgetData: without an itemId no update is attempted.
            configurations?.itemId?.let {
                UCDTemplateRepository.updateCustomConfig(
                    it,
                    { context ->
                        context.updateTemplate()
                    })
            }
        }
    }
}
