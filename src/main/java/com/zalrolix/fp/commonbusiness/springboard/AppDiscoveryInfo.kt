package com.zalrolix.fp.commonbusiness.springboard

/**
 * One app button of the order summary's discovery zone: its zone and the name tracked on a tap.
 */
data class AppDiscoveryInfo(
    val appZoneType: AppZoneDataHelper.EAppZoneType,
    val eventName: String
)
