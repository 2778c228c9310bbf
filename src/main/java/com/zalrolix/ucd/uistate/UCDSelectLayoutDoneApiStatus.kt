/*
 * Models three request outcomes: loading, failed, or success, as UI state.
 */
package com.zalrolix.ucd.uistate

sealed class UCDSelectLayoutDoneApiStatus {
    data object Loading: UCDSelectLayoutDoneApiStatus()
    class Failed: UCDSelectLayoutDoneApiStatus()
    data object Success: UCDSelectLayoutDoneApiStatus()
}
