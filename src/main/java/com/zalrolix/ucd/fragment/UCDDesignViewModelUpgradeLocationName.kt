package com.zalrolix.ucd.fragment

/**
 * Upgrade location name
 */
internal suspend fun UCDDesignViewModel.upgradeLocationName(
    locationName: String, upgradeInfo: LocationUpgradeRequest
) {
    // Suspends until the repository finishes, and nothing is returned to the caller.
    repository.upgradeLocationName(locationName, upgradeInfo)
}
