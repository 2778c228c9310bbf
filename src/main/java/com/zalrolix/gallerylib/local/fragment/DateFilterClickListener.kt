/*
 * Forwards a click to DateFilterBottomSheet.showDateWheel, passing the sheet, the shared flag and
 * the views captured at construction. It adds a final Boolean that is true only when mode is 0.
 * The clicked view itself is never read.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.gallerylib.widget.DateWheelView
import kotlin.jvm.internal.Ref

/**
 * flag is a Ref.BooleanRef, a mutable holder, so a value that showDateWheel writes through it is
 * seen by every other holder of the same instance.
 */
class DateFilterClickListener(
    val flag: Ref.BooleanRef,
    val sheet: DateFilterBottomSheet,
    val wheelView: DateWheelView,
    val container: ViewGroup,
    val recyclerView: RecyclerView,
    val firstPanel: View,
    val secondPanel: View,
    val thirdPanel: View,
    val labelView: TextView,
    val applyView: View,
    val resetView: View,
    val mode: Int,
) : View.OnClickListener {

	override fun onClick(view: View) {
        when (mode) {
            0 -> {
                DateFilterBottomSheet.showDateWheel(
                    flag,
                    sheet,
                    wheelView,
                    container,
                    recyclerView,
                    firstPanel,
                    secondPanel,
                    thirdPanel,
                    labelView,
                    applyView,
                    resetView,
                    true,
                )
            }

            else -> {
                // Any mode other than 0 takes this branch, including negative values, and differs
                // only in passing false.
                DateFilterBottomSheet.showDateWheel(
                    flag,
                    sheet,
                    wheelView,
                    container,
                    recyclerView,
                    firstPanel,
                    secondPanel,
                    thirdPanel,
                    labelView,
                    applyView,
                    resetView,
                    false,
                )
            }
        }
	}
}
