package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.ucd.repository.upgradeLocationName
import kotlinx.coroutines.launch

/**
 * Upgrade location name
 */
internal fun UCDDesignViewModel.upgradeLocationName(
    locationName: String, callback: () -> Unit
) {
    // The repository adds the location to the design; callback runs when it is done.
    viewModelScope.launch { upgradeLocationName(locationName, callback) }
}
