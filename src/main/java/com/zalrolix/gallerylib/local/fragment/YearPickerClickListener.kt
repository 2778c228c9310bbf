/*
 * Handles two clicks in the date filter sheet, with the mode fixed by which public constructor
 * builds the listener. Mode 0 only forwards its views to DateFilterBottomSheet.switchToPanel,
 * using the stored target as the first view. Mode 1 opens a YearPickerBottomSheet seeded with the
 * sheet's selected year and year list. It hands that picker a YearSelectCallback holding the
 * sheet's labels, list and container.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

// Mode 0 switches the visible panel; mode 1 opens the year picker.
class YearPickerClickListener private constructor(
    private val mode: Int,
    private val target: Any,
    private val container: ViewGroup,
    private val recyclerView: RecyclerView,
    private val startView: View,
    private val middleView: View,
    private val endView: View,
    private val extraView: View
) : View.OnClickListener {
    /**
     * Builds the mode 0 listener, where target is a plain View.
     */
    constructor(
        target: View,
        container: ViewGroup,
        recyclerView: RecyclerView,
        startView: View,
        middleView: View,
        endView: View,
        extraView: View
    ) : this(0, target, container, recyclerView, startView, middleView, endView, extraView)

    /**
     * Builds the mode 1 listener, where target is the sheet and the four views are labels later
     * passed to YearSelectCallback.
     */
    constructor(
        container: ViewGroup,
        startView: TextView,
        middleView: TextView,
        endView: TextView,
        extraView: TextView,
        recyclerView: RecyclerView,
        target: DateFilterBottomSheet
    ) : this(1, target, container, recyclerView, startView, middleView, endView, extraView)

    override fun onClick(v: View) {
        if (mode == 0) {
            DateFilterBottomSheet.switchToPanel(
                target as View,
                container,
                recyclerView,
                startView,
                middleView,
                endView,
                extraView
            )
            return
        }

        val sheet = target as DateFilterBottomSheet
        val startLabel = startView as TextView
        val middleLabel = middleView as TextView
        val endLabel = endView as TextView
        val extraLabel = extraView as TextView
        val selectedYear = sheet.selectedYear
        val years = sheet.years
        YearPickerBottomSheet().apply {
            arguments = Bundle().apply {
                putInt("selected_year", selectedYear)
                // When the sheet has no year list, the "years" key is left out of the arguments,
                // and only "selected_year" is sent.
                if (years != null) {
                    putIntegerArrayList("years", ArrayList(years))
                }
            }
            // The callback is built with mode 0 and gets the same labels, list and container this
            // listener holds.
            selectionListener = YearSelectCallback(
                sheet,
                startLabel,
                recyclerView,
                middleLabel,
                container,
                endLabel,
                extraLabel,
                0
            )
            // The picker is shown through the sheet's parent fragment manager under a fixed tag.
            show(sheet.parentFragmentManager, "YearPickerBottomSheet")
        }
    }
}
