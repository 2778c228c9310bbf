/*
 * Holds the list of bottom menu entries for the UI to show.
 */
package com.zalrolix.ucd.model

data class BottomMenuUIState(
    val items: List<BottomMenuItemData>
)
