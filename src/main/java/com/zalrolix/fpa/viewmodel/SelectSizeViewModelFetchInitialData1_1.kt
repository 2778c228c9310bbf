package com.zalrolix.fpa.viewmodel

import com.zalrolix.fpa.model.SelectSizeData

/**
 * Success callback for the initial `fetchInitialData` request: passes [it] to the view model.
 */
suspend fun SelectSizeViewModel.fetchInitialDataSuccess(it: SelectSizeData?) {
    // Hands the raw, possibly null, result to handleSuccess unchanged.
    handleSuccess(it)
}
