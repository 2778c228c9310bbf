/*
 * Base view model that adds item creation on top of the network view model. createItem shows
 * loading, calls the repository inside viewModelScope and treats a missing item id as failure. On
 * success it hides loading and passes the params and response to FPAManager. Failures go to
 * handleError; only the success path calls hideLoading here.
 */
package com.zalrolix.fpa.viewmodel

import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import kotlinx.coroutines.launch

open class FPABaseViewModel<T> : NetworkViewModel<T>() {
    fun createItem(fragment: FPABaseFragment, params: CreateItemParams) {
        showLoading()
        viewModelScope.launch {
            // Stays null on any failure, so the hand-off below runs only for a response carrying
            // an item id.
            var ucdResult: CreateUCDTemplateResponse? = null

            try {
                val response = FPAUcdRepository.createItem(params)
                // A null or empty itemId is turned into FPAApiException with the response message.
                if (response.itemId.isNullOrEmpty()) {
                    throw FPAApiException(response.message)
                }
                ucdResult = response
            } catch (e: Throwable) {
                handleError(e)
            }

            ucdResult?.let { result ->
                hideLoading()
                FPAManager.handleCreateItem(fragment.requireActivity(), params, result)
            }
        }
    }
}
