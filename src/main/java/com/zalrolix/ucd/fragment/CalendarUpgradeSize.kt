package com.zalrolix.ucd.fragment

import kotlinx.coroutines.flow.update

// Suspend entry point for calendar size upgrade.
// Delegates repository work and stores the result in the view model's state.
internal suspend fun runCalendarUpgradeSize(viewModel: UCDDesignViewModel) {
    // The previous state is ignored, and a concurrent state change makes update rerun the
    // repository call.
    viewModel._upgradeSizeState.update {
        viewModel.repository.upgradeCalendarSize()
    }
}
