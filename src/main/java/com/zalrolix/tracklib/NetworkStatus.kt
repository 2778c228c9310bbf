package com.zalrolix.tracklib

/**
 * Represents the network status.
 */
data class NetworkStatus(
    val isAvailable: Boolean,
    val networkType: String
)
