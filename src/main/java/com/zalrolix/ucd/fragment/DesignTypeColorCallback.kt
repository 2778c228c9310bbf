package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.repository.UCDUndoRedoManager

/**
 * String callbacks for [UCDUniversalDesignFragment].
 *
 * kind: 0 = selects the back design type for the sub-template
 *       other = applies a color to the sub-template's layout and records it for undo
 */
class DesignTypeColorCallback(
    val fragment: UCDUniversalDesignFragment,
    val subTemplate: UCDSubTemplate?,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // arg must be a String; null or any other type throws here.
        val type = arg as String
        with(fragment) {
            when (kind) {
                0 -> {
                    // A missing sub-template is passed as id -1.
                    viewModel.selectBackDesignType(type, subTemplate?.id ?: -1)
                }
                else -> {
                    // A missing sub-template or layout id becomes -1 or an empty layout id.
                    viewModel.selectLayout(subTemplate?.id ?: -1, subTemplate?.selectedLayoutId ?: "", type)
                    // Saved after selectLayout, so the undo state already holds the new color.
                    UCDUndoRedoManager.recordSubTemplate(subTemplate)
                }
            }
        }
    }
}
