package com.alnoro.jallator.workflow.pages.home

object SettingsLegalRows {
    /**
     * Whether the given settings row index is one of the legal rows.
     */
    @JvmStatic
    fun isLegalRowIndex(row: Int): Boolean {
        // The legal rows are exactly indices 15, 16, 18, 23, 24 and 28.
        return row == 15 || row == 16 || row == 18 || row == 28 || row == 23 || row == 24
    }
}
