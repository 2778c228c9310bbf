/*
 * Runs one of two text actions by index: 0 asks the view model whether the text supports magic
 * messages and hands the answer to TextObjectCallback index 1; any other index stops editing first
 * and then deletes the text.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject

class TextObjectActions(
    val fragment: UCDUniversalDesignFragment,
    val textObject: TextObject?,
    val index: Int
)
    : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                fragment.viewModel.isSupportMagicMessage(textObject, TextObjectCallback(fragment, textObject, 1))
            }
            else -> {
                fragment.ucdDesignView?.stopEditing()
                fragment.viewModel.deleteTextObject(textObject)
            }
        }
    }
}
