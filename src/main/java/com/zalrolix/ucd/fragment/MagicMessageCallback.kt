/*
 * Receives a magic message and casts the fragment to the standard design fragment (kind 0) or the
 * universal one (any other kind). A mismatched cast throws ClassCastException. It then shows
 * progress and sends the message, item id, text and the text object's txt to the view model, with
 * nulls sent as empty strings. Kind 0 answers through TextObjectAction kind 3 and the other kinds
 * through TextObjectCallback kind 2.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject

class MagicMessageCallback(private val fragment: UCDBaseDesignFragment,
                           private val text: String?,
                           private val textObject: TextObject?,
                           private val kind: Int
) : (String) -> Unit {
    override fun invoke(magicMessage: String) {
        when (kind) {
            0 -> {
                fragment as UCDDesignFragment
                fragment.showProgress()
                fragment.viewModel.magicMessage(magicMessage, fragment.itemId, text ?: "", textObject?.txt
                        ?: "", TextObjectAction(fragment, textObject, 3))
            }

            else -> {
                fragment as UCDUniversalDesignFragment
                fragment.showProgress()
                fragment.viewModel.magicMessage(magicMessage, fragment.itemId, text ?: "", textObject?.txt
                        ?: "", TextObjectCallback(fragment, textObject, 2))
            }
        }
    }
}
