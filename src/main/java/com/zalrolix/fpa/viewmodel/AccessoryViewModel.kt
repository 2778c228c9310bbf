/*
 * Loads the accessory list, adds a chosen option to the cart and fetches a price subtotal, each in
 * its own coroutine on viewModelScope wrapped in runCatching. Missing or empty response data is
 * turned into an FPAApiException carrying the server message, so every failure reaches
 * handleError. The list load reports through handleSuccess, cart adding hands the response to a
 * caller callback, and the subtotal writes Compose state. The quantity state is read by both
 * addToCart and getSubtotal, so it must be set before either is called.
 */
package com.zalrolix.fpa.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.AccessoryItem
import com.zalrolix.fpa.model.DesignPriceData
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.model.AddToCartResponse
import kotlinx.coroutines.launch

class AccessoryViewModel: NetworkViewModel<List<AccessoryItem>>() {
    /**
     * Starts at 1 and is read at call time, so later changes only affect requests made afterwards.
     */
    val quantity = mutableStateOf(1)
    /**
     * Stays empty until a price arrives, and is reset to empty when the price has no description.
     */
    val subTotal = mutableStateOf("")
    /**
     * Kept apart from showLoading so a price refresh can show its own spinner.
     */
    val priceLoading = mutableStateOf(false)

    override fun onAfterRequest() {
        showLoading()
        viewModelScope.launch {
            runCatching {
                val result = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java).getAccessories()
                val data = result.data
                // A null list and an empty list both count as failure, so the screen shows an
                // error rather than an empty list.
                if (data.isNullOrEmpty()) {
                    throw FPAApiException(result.message)
                } else {
                    data
                }
            }.onSuccess {
                handleSuccess(it)
            }.onFailure { e ->
                handleError(e)
            }
        }
    }

    fun addToCart(optionId: String, goNext: (response: AddToCartResponse) -> Unit) {
        showLoading()
        viewModelScope.launch {
            runCatching {
                // With optionId "12" and quantity 2 this sends {"option_id":12, "quantity":2},
                // since optionId is inserted without quotes.
                val postString = "{\"option_id\":${optionId}, \"quantity\":${quantity.value}}"
                val result = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java).addItemToCart(postString)
                // A response without an item id means the item was not added
                if (result.item_id.isNullOrEmpty()) {
                    throw FPAApiException(result.message)
                } else {
                    result
                }
            }.onSuccess {
                // Success does not go through handleSuccess, so the list state is left unchanged
                // and loading must be hidden here.
                hideLoading()
                goNext(it)
            }.onFailure { e ->
                handleError(e)
            }
        }
    }

    fun getSubtotal(optionId: String) {
        priceLoading.value = true
        viewModelScope.launch {
            runCatching {
                val result = FPAUcdRepository.getDesignPrice(optionId, quantity.value)
                if (result.data == null) {
                    throw FPAApiException(result.message)
                } else {
                    result.data as DesignPriceData
                }
            }.onSuccess {
                subTotal.value = it.priceDesc ?: ""
                priceLoading.value = false
            }.onFailure { e ->
                priceLoading.value = false
                // The flag is cleared first so the price spinner stops even though handleError
                // takes over.
                handleError(e)
            }
        }
    }
}
