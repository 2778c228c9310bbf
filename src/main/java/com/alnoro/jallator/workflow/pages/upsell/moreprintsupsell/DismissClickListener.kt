/*
 * One-argument callback: kind 0 ignores its argument and runs the captured listener. Kind 1 stores
 * the argument, an IntSize, in the captured MutableState. Any other kind draws the content through
 * the captured Matrix.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.graphics.Matrix
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.IntSize

class DismissClickListener(private val captured: Any?, private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val listener = captured as Function0<Unit>
                listener.invoke()
            }

            1 -> (captured as MutableState<IntSize>).value = p1 as IntSize
            else -> {
                val matrix = captured as Matrix
                val scope = p1 as ContentDrawScope
                // The matrix is joined to the canvas before drawContent, so the content is drawn
                // transformed, and swapping the two calls would draw it untransformed.
                scope.drawContext.canvas.nativeCanvas.concat(matrix)
                scope.drawContent()
            }
        }
        return Unit
    }
}
