package com.zalrolix.fpa.viewmodel

/**
 * Success callback for the initial `fetchInitialData` request: passes [it] to the view model.
 */
suspend fun SelectSizeViewModel.fetchInitialDataSuccess(it: Any?) {
    // Hands the raw, possibly null, result to handleSuccess unchanged.
    handleSuccess(it)
}
