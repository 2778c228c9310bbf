/*
 * A one-argument function object whose constructor mode picks how a text-editing event is handled,
 * with p1 read as a keyboard flag, a text object or a magic-message response. Modes 0 and any
 * unlisted mode refresh the held textObject on the design view and may open the text editor. Modes
 * 1 and 3 put a text object into the edit field and select it on the design view. Mode 2 deletes
 * the held textObject and resets the title.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDMagicMessageResponse
import com.zalrolix.ucd.utils.showTextEditInTab

class TextObjectAction(val fragment: UCDDesignFragment, val textObject: TextObject?, private val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(mode) {
            0 -> {
                // The cast throws when p1 is null or not a Boolean.
                val keyboard = p1 as Boolean
                fragment.designView?.updateTextObject(textObject)
                val configuration = fragment.viewModel.fullDataFlow.value?.ucdConfigurations
                // The editor opens here only when the configuration does not put text editing in a
                // tab; a missing configuration is still passed to the extension.
                if (!configuration.showTextEditInTab()) {
                    var title = fragment.viewModel.currentSubTemplate()?.id
                    fragment.updateTitle(title, fragment.resources.getString(R.string.ucd_add_text))
                    fragment.showTextEditor(textObject, keyboard)
                }
            }
            1 -> {
                val t = p1 as TextObject?
                fragment.binding.editText.setTextObject(t)
                fragment.designView?.selectText(t)
            }
            2 -> {
                val t = p1 as TextObject?
                fragment.viewModel.apply {
                    // Deletes the textObject given at construction, not p1.
                    deleteTextObject(textObject, UCDDesignFragmentAction(fragment, 29))
                }

                var title = fragment.viewModel.currentSubTemplate()?.id
                fragment.updateTitle(title, null)
            }
            3 -> {
                val response = p1 as UCDMagicMessageResponse?
                fragment.hideProgress()
                // copy leaves the original textObject unchanged; the magic message becomes the
                // text, and a null response or message keeps the text.
                val new = textObject?.copy(txt = response?.magicMessage ?: textObject.txt)
                fragment.binding.editText.setTextObject(new)
                fragment.designView?.selectText(new)
            }
            else -> {
                val editKeyboard = p1 as Boolean
                val configuration = fragment.viewModel.fullDataFlow.value?.ucdConfigurations
                // In tab mode the editor opens only while a photo is selected; otherwise it opens
                // only when isTextBorderFor returns true. A null design view opens no editor.
                if (configuration.showTextEditInTab()) {
                    if (fragment.designView?.ucdView?.isPhotoSelected() == true) {
                        fragment.showTextEditor(textObject, editKeyboard)
                    }
                } else {
                    val show = fragment.designView?.isTextBorderFor(textObject, fragment.binding.editText.visibility)
                    if (show == true) {
                        fragment.showTextEditor(textObject, editKeyboard)
                    }
                }
                // Runs after the editor decision, while mode 0 updates before it.
                fragment.designView?.updateTextObject(textObject)
            }
        }
    }

}
