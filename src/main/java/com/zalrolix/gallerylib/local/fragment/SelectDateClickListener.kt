/*
 * Handles the date picker buttons: mode 0 clears the chosen start and end and redraws the whole
 * calendar, and any other mode confirms the current selection.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import android.view.View.OnClickListener

class SelectDateClickListener(
    private val fragment: SelectDateFragment,
    private val mode: Int
) : OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                fragment.selectedStart = null
                fragment.selectedEnd = null
                fragment.calendarAdapter.notifyDataSetChanged()
            }
            else -> fragment.confirmSelection()
        }
    }
}
