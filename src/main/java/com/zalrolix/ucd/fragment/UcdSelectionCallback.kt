/*
 * Acts as a callback taking a chosen string and, based on mode, forwards it to a selection method
 * on the fragment's view model for the given sub template. In mode 0 it reads the current full
 * data: journals products get a non-front background colour, and all others get a layout change
 * that is then recorded for undo/redo. Any other mode selects a back design type.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.utils.isJournalsProduct

class UcdSelectionCallback(
    val fragment: UCDDesignFragment,
    val subTemplate: UCDSubTemplate?,
    val mode: Int
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (mode) {
            0 -> {
                // The flow's value is read at the moment of the call, so the product check uses
                // whatever data is current then.
                val ucdData = fragment.viewModel.getFullDataFlow().value
                if (isJournalsProduct(ucdData?.ucdConfigurations)) {
                    fragment.viewModel.selectNonFrontBackgroundColor(
                        value,
                        subTemplate?.id ?: -1
                    )
                } else {
                    // A null sub template falls back to id -1 and an empty selected layout id.
                    fragment.viewModel.selectLayout(
                        subTemplate?.id ?: -1,
                        subTemplate?.selectedLayoutId ?: "",
                        value
                    )
                    // Only this layout branch records a change; the background colour and back
                    // design branches do not.
                    UCDUndoRedoManager.recordChange(subTemplate)
                }
            }

            else -> {
                fragment.viewModel.selectBackDesignType(
                    value,
                    subTemplate?.id ?: -1
                )
            }
        }
    }
}
