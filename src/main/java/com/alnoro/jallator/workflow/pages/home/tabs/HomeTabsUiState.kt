/*
 * Holds the list of home tabs together with the selected tab, stored as a string.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

data class HomeTabsUiState(
    val tabs: List<TabItemUiState>,
    val selectedTab: String
)
