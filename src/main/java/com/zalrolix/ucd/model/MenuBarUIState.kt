/*
 * Wraps the left menu bar's MenuBarItem list as one state value.
 */
package com.zalrolix.ucd.model

data class MenuBarUIState(
    val leftMenuBar: List<MenuBarItem>
)
