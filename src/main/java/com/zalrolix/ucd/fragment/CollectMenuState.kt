package com.zalrolix.ucd.fragment

import kotlinx.coroutines.flow.collectLatest

/**
 * Observe the menu state from ViewModel
 */
suspend fun collectMenuState(fragment: UCDUniversalDesignFragment) {
    // A newer state cancels an unfinished update for the previous one.
    fragment.viewModel.menuState.collectLatest { menuBarState ->
        observeMenuStateCollect(fragment, menuBarState)
    }
}
