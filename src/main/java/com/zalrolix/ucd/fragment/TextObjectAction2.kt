/*
 * Runs a deferred text-object step for the design fragment: code 0 stops editing and deletes the
 * object, and any other code asks the view model about magic-message support, passing a
 * TextObjectAction with code 0.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject

class TextObjectAction2(
    val fragment: UCDDesignFragment,
    val textObject: TextObject,
    val action: Int,
): () -> Unit {
    override  fun invoke() {
        when(action) {
            0 -> {
                fragment.apply {
                    designView?.stopEditing()
                    viewModel.deleteTextObject(textObject)
                }
            }

            else -> {
                fragment.apply {
                    viewModel.isSupportMagicMessage(textObject, TextObjectAction(fragment,textObject, 0))
                }
            }
        }
    }
}
