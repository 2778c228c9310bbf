package com.zalrolix.gallerylib.smartalbum

/**
 * Holds the outcome of a home detection execution.
 *
 * @property homeCityInfo   Resolved city/address, or null if none was resolved.
 * @property isHomeDetected True when a home location was positively identified.
 * @property detectionMethod Which strategy was used.
 */
data class HomeDetectionResult(
    val homeCityInfo: AddressInfo?,
    val isHomeDetected: Boolean,
    val detectionMethod: HomeDetectionMethod
)
