/*
 * Receives results about a text object by index: 0 and 1 take whether magic messages are
 * supported, 2 takes a magic-message response, and any other index deletes the text. Each branch
 * responds by opening the text editor, refreshing the text in ucdDesignView or updating the title
 * of the current sub-template.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDMagicMessageResponse
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.showTextEditInTab

class TextObjectCallback(
    private val fragment: UCDUniversalDesignFragment,
    private val textObject: TextObject?,
    private val index: Int
)
    : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when(index) {
            0 -> {
                // The cast to a non-null Boolean throws if data is null or not a Boolean; the same
                // holds in branch 1.
                val isSupportMagicMessage = data as Boolean
                val supportTextEdit = fragment.viewModel.fullDataFlow.value?.ucdConfigurations.showTextEditInTab()
                // With in-tab text editing, the editor opens only while the design view has a
                // photo selected. Otherwise it opens when the view reports this text's border, or
                // failing that on a universal product.
                if (supportTextEdit) {
                    if (fragment.ucdDesignView?.ucdView?.isPhotoSelected() == true) {
                        fragment.onTextClick(textObject, isSupportMagicMessage)
                    }
                } else {
                    if (fragment.ucdDesignView?.isTextBorderFor(textObject, fragment.binding.editText.visibility) == true) {
                        fragment.onTextClick(textObject, isSupportMagicMessage)
                    } else {
                        if (fragment.viewModel.repository.ucdConfigurations.isUniversalProduct()) {
                            fragment.onTextClick(textObject, isSupportMagicMessage)
                        }
                    }
                }
                // Runs whether or not the editor was opened.
                fragment.ucdDesignView?.updateTextObject(textObject)
            }
            1 -> {
                val isSupportMagicMessage = data as Boolean
                // The view is refreshed before the title and editor change, and in this branch the
                // editor opens only when in-tab editing is off.
                fragment.ucdDesignView?.updateTextObject(textObject)
                if (!fragment.viewModel.fullDataFlow.value?.ucdConfigurations.showTextEditInTab()) {
                    val subTemplate = fragment.viewModel.currentSubTemplate()
                    fragment.updateTitle(subTemplate?.id, fragment.resources.getString(R.string.ucd_add_text))
                    fragment.onTextClick(textObject, isSupportMagicMessage)
                }
            }
            2 -> {
                val response = data as UCDMagicMessageResponse?
                fragment.hideProgress()
                val message = response?.magicMessage
                // The magic message becomes the text; a null response keeps the text. The copy,
                // not textObject itself, is what the AI container and view receive.
                val text = textObject?.copy(txt = message ?: textObject.txt)
                fragment.binding.editText.setTextObject(text)
                fragment.ucdDesignView?.selectText(text)
            }
            else -> {
                val callback = UniversalDesignActionHandler(fragment, 3)
                // UniversalDesignActionHandler index 3 receives the delete result, and the title
                // is then reset to null for the current sub-template.
                fragment.viewModel.deleteTextObject(textObject, callback)
                val subTemplate = fragment.viewModel.currentSubTemplate()
                fragment.updateTitle(subTemplate?.id, null)
            }
        }

    }
}
