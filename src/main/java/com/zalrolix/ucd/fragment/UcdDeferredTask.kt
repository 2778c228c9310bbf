/*
 * A Runnable that carries two untyped captures and casts them according to proxyKind. It then runs
 * one of five UI steps: it sets an option adapter's scrollability, resizes a bitmap-based element
 * in one of two PDP fragments, selects a design tab by location name, or copies one text size onto
 * a list of text views. Each kind expects its captures to have exactly the cast types, and any
 * other type throws ClassCastException.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Bitmap
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.zalrolix.ucd.model.UCDFullData
import kotlin.jvm.internal.Ref

// Deferred UI tasks of the UCD fragments, selected by kind.
class UcdDeferredTask(
    val proxyKind: Int,
    val capture1: Any?,
    val capture2: Any?
) : Runnable {
    override fun run() {
        when (proxyKind) {
            0 -> {
                val recyclerView = capture1 as RecyclerView
                val (_, second, _) = capture2 as Triple<*, *, *>
                // Scrolling is enabled only when the full horizontal range exceeds the visible
                // width. For example, a range of 1200 px in a 1080 px view gives true, and equal
                // values give false. Only the Triple's middle element is used.
                val b = recyclerView.computeHorizontalScrollRange() > recyclerView.width
                (second as UucdPdpOptionAdapter).setScrollable(b)
            }

            1 -> (capture1 as B2BUucdPdpFragment).resizePerfectGiftGuarantee(capture2 as Bitmap)
            2 -> {
                val fragment = capture1 as UCDUniversalDesignFragment
                val name = capture2 as String
                val data = fragment.viewModel.fullDataFlow.value
                val subTemplates = data?.ucdTemplate?.subTemplates
                // first throws NoSuchElementException when no sub template has this location name,
                // while null data or a null sub template list falls back to tab 0.
                val index = subTemplates?.indexOf(subTemplates.first { it.locationName == name }) ?: 0
                fragment.binding.editDesign.selectTab(index)
            }
            3 -> {
                val textViewPortraitObj = capture1 as Ref.ObjectRef<TextView>
                val textViewAutoSizeRangeList = capture2 as ArrayList<*>
                // textSize is reported in pixels, so it is reapplied with COMPLEX_UNIT_PX. If the
                // referenced text view is null, no view in the list changes.
                val size = textViewPortraitObj.element?.textSize
                if (size != null) {
                    textViewAutoSizeRangeList.forEach { tv ->
                        val textView = tv as TextView
                        // Auto-sizing is switched off (type 0 is none) before the fixed size is
                        // set, so the fixed size is not resized afterwards.
                        textView.setAutoSizeTextTypeWithDefaults(0)
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                    }
                }
            }
            else -> (capture1 as UcdPdpFragment).resizeSatisfaction(capture2 as Bitmap)
        }
    }
}
