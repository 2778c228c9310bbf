/*
 * Holds the display fields parsed from a "sweepstakes_entries" object.
 */
package com.zalrolix.screens.sweepstakes

data class SweepstakesEntries(
    val entries: String?,
    val right_text: String?,
    val entries_layout_bg_color: String?,
    val entries_bg_color: String?,
    val entries_text_color: String?
)
