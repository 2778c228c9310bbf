/*
 * Casts the argument by caseIndex, then invokes the wrapped callback. The view, photo and text
 * cases pass the object itself, case 0 passes the constant 1, and every index above 9 passes
 * false. A mismatched argument type throws before the callback runs.
 */
package com.zalrolix.ucd.fragment.carousel

import android.view.View
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate

class MDDesignerViewCallback(private val caseIndex: Int, private val callback: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                p1 as UCDSubTemplate?
                callback.invoke(1)
            }
            1 -> {
                p1 as View
                callback.invoke(p1)
            }
            2, 3-> {
                p1 as PhotoObject?
                callback.invoke(p1)
            }
            4, 5, 6, 7, 8, 9 -> {
                p1 as TextObject?
                callback.invoke(p1)
            }
            else -> {
                p1 as WrappingPaperPreview
                callback.invoke(false)
            }
        }
    }
}
