package com.zalrolix.fpa.viewmodel

/**
 * Error callback for the initial `fetchInitialData` request: passes [it] to the error handler.
 */
suspend fun SelectSizeViewModel.fetchInitialDataError(it: Throwable) {
    // Failures go through the same handleError used by doNext's cart path.
    handleError(it)
}
