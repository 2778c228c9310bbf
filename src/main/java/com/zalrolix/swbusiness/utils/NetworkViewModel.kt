/*
 * Base view model that tracks one request as three state flows: its result, a loading flag and its
 * last error. showLoading clears the error and raises loading. handleSuccess or handleError then
 * lowers loading and stores the data or the error. The previous result stays until new data
 * arrives.
 */
package com.zalrolix.swbusiness.utils

import androidx.lifecycle.ViewModel
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.flow.MutableStateFlow

abstract class NetworkViewModel<T> : ViewModel() {
    private val resultState = MutableStateFlow<T?>(null)
    val result = resultState
    private val loadingState = MutableStateFlow<Boolean>(false)
    val loading = loadingState
    private val errorState = MutableStateFlow<Throwable?>(null)
    val error = errorState

    open fun onAfterRequest() {

    }
    
    fun hideLoading() {
        loadingState.value = false
    }

    open fun handleError(throwable: Throwable) {
        LoggerUtil.logException(throwable)
        hideLoading()
        errorState.value = throwable
    }

    fun showLoading() {
        errorState.value = null
        loadingState.value = true
    }
    
    open fun handleSuccess(data: T?) {
        hideLoading()
        resultState.value = data
    }
}
