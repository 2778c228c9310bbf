/*
 * Acts as a one-argument callback whose behaviour depends on `kind`, applying the stored
 * `reference` to the argument. The kinds cover drawing, alpha, hiding the keyboard, title lookup,
 * back navigation, quantity update and selection toggling. Kind 3 returns a title; every other
 * kind returns `Unit`.
 */
package com.zalrolix.fpa.pages.fragment

import android.graphics.Matrix
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.core.graphics.withSave
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel
import com.zalrolix.fpa.viewmodel.FloatingFrameViewModel
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.ucd.fragment.UcdPdpViewModel

class FragmentCallbackLambda(
    private val reference: Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            // The canvas is saved, transformed by the matrix, drawn, then restored, so the matrix
            // does not affect drawing done after this content.
            0 -> (reference as Matrix).let { matrix -> (p1 as ContentDrawScope).run { drawContext.canvas.nativeCanvas.withSave { concat(matrix); drawContent() } } }
            // Any numeric state becomes a float alpha; for example, an `Int` value of 1 gives
            // 1.0f.
            1 -> (reference as State<*>).let { state -> (p1 as GraphicsLayerScope).alpha = (state.value as Number).toFloat() }
            2 -> {
                // The cast only checks the argument type; a null keyboard controller means nothing
                // is hidden.
                p1 as KeyboardActionScope
                (reference as SoftwareKeyboardController?)?.hide()
                Unit
            }
            // `p1` is an index into `filterList`; an index outside it throws.
            3 -> (reference as CategoryFilterViewData).filterList[p1 as Int].title
            // The view model's `goBack` runs before the activity is finished.
            4 -> {
                p1 as OnBackPressedCallback
                (reference as FloatingFrameFragment).let { fragment -> (fragment.viewModel as FloatingFrameViewModel).goBack(fragment); fragment.requireActivity().finish() }
            }
            5 -> {
                (reference as UcdPdpViewModel).updateCurrentQuantity(p1 as Int)
                Unit
            }
            else -> {
                (reference as FPACategoryViewModel).toggleItemSelection(p1 as CategoryFilterItem)
                Unit
            }
        }
}
