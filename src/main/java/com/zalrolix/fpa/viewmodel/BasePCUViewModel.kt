/*
 * Base for view models that load one UpgradePCU: onAfterRequest is final, shows loading, runs the
 * subclass's fetchUpgradePcu in a coroutine, and passes the result or any thrown exception to
 * handleSuccess or handleError.
 */
package com.zalrolix.fpa.viewmodel

import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.model.UpgradePCU
import com.zalrolix.swbusiness.utils.NetworkViewModel
import kotlinx.coroutines.launch

abstract class BasePCUViewModel: NetworkViewModel<UpgradePCU>() {

    var pcuId: String = ""

    final override fun onAfterRequest() {
        showLoading()
        viewModelScope.launch {
            runCatching {
                fetchUpgradePcu()
            }.onSuccess {
                handleSuccess(it)
            }.onFailure { e ->
                handleError(e)
            }
        }
    }

    abstract suspend fun fetchUpgradePcu(): UpgradePCU
}
