/*
 * Loads PDP info for a product type and design through the repository on the IO dispatcher and
 * publishes the loading state, the response or an error message in Compose state. Each call
 * cancels the previous load, so only the newest request updates the state.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import com.zalrolix.ucd.utils.MDUcdUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MD Select Size ViewModel
 * Handles API calls and data management
 */
class MdUucdPdpInfoViewModel : ViewModel() {

    // UI State
    private val _uiState = mutableStateOf(MDSelectSizeUiState(isLoading = true, response = null, error = null))
    /**
     * Exposes the same MutableState object, so callers can also write to it.
     */
    val uiState: MutableState<MDSelectSizeUiState> = _uiState

    private var loadJob: Job? = null

    /**
     * Load product data using UCDApiRepositoryWrapper
     */
    fun loadProductData(productTypeId: String, designProductId: String?) {
        // The previous response is kept while the new load runs.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)

        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {

                // The design type is "same_design" only when the upsell product's pcuSlotB equals
                // designProductId; both being null also counts as equal.
                val assortedDesignType = if(MDUpsellManager.getInstance()?.currentProduct?.pcuSlotB == designProductId){
                    "same_design"
                } else{
                    "different_design"
                }
                val response =  UCDApiRepositoryWrapper.getMdUucdPdpInfo(
                    productTypeId = productTypeId,
                    designProductId = designProductId,
                    isSaving = MDUcdUtil.isSaving,
                    assortedDesignType = assortedDesignType,
                )
                // A load cancelled during the request stops here and does not overwrite newer
                // state.
                ensureActive()

                if (response != null) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        response = response
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Failed to load product data"
                    )
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so it is not reported as a load error.
                if (e is CancellationException) throw e
                LoggerUtil.logException("MDSelectSizeViewModel", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Error loading product data: ${e.message}"
                )
            }
        }
    }

}
