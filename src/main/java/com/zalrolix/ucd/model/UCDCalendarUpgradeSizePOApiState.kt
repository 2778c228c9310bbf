/*
 * Three states of the upgrade-size request; unlike the themes states, Failed also carries the
 * response.
 */
package com.zalrolix.ucd.model

sealed class UCDCalendarUpgradeSizePOApiState {
    data object Loading : UCDCalendarUpgradeSizePOApiState()

    /**
     * The response may be null even on success, so readers must null-check it.
     */
    data class Success(
        val response: UCDCalendarUpgradeSizePOResponse?
    ) : UCDCalendarUpgradeSizePOApiState()

    data class Failed(
        val response: UCDCalendarUpgradeSizePOResponse?
    ) : UCDCalendarUpgradeSizePOApiState()
}
