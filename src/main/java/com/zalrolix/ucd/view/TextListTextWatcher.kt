/*
 * Watches one row's edit field and keeps it single-line, filtered and counted. It then writes the
 * edit back into the owning view's subTemplate. Each pass strips line separators and refreshes the
 * clear button. The text is passed through filterText while view.filtering is set. The row's
 * characters-left label and required tip are updated from the escaped text. After a debounce,
 * every text object in the same group gets the new text, and the rebuilt subTemplate goes to the
 * callback. The watcher shares subTemplate, filtering and captionFocusInfo with
 * UCDUniversalTextListView.
 */
package com.zalrolix.ucd.view

import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.ui.debounce
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UucdTextListItemBinding
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.filterText

class TextListTextWatcher(
    private val binding: UucdTextListItemBinding,
    private val view: UCDUniversalTextListView,
    private val textObject: TextObject,
    private val callback: ((UCDSubTemplate?) -> Unit)?,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val editText = binding.editText
        // setText below fires this watcher again on the cleaned text, so the rest of the work runs
        // on that second pass.
        if (editable != null && editable.contains(System.lineSeparator())) {
            val newText = editable.toString().replace(System.lineSeparator(), "")
            editText.setText(newText)
            editText.setSelection(newText.length)
            return
        }
        val clearButton = binding.clearButton
        UCDUniversalTextListView.updateClearButtonVisibility(editText, clearButton)
        // Replacing the text with the filtered version re-enters this method. The flag makes that
        // nested pass stop here, after the clear button has been updated.
        if (view.filtering) return
        view.setFiltering(true)
        editable?.replace(0, editable.length, editable.filterText())
        view.setFiltering(false)

        val currentText = editText.text.toString()
        // The stored form escapes separators as backslash-n and quotes as backslash-quote. For
        // example, the 6-character Hi "A" becomes 8 characters. With a limit of 10 that leaves 2,
        // so the plural string is shown.
        val realText = currentText.replace(view.newLine, "\\n").replace("\"", "\\\"")
        textObject.maxCharacterLimit?.let { maxCharacterLimit ->
            val charLeft = maxCharacterLimit - realText.length
            val charLeftText = binding.charLeftText
            // Values of 1, 0 and negative counts all take the singular string.
            charLeftText.text = if (charLeft <= 1) {
                Localize.getString(R.string.ucd_char_left).format(charLeft)
            } else {
                Localize.getString(R.string.ucd_chars_left).format(charLeft)
            }
        }
        val requiredTip = binding.requiredTip
        requiredTip.isVisible = editable != null && editable.isEmpty()
        // No update is made when the stored txt already equals the escaped text, for example right
        // after bindTextItem set it.
        if (view.subTemplate?.textObjects?.firstOrNull { it.id == textObject.id }?.txt == realText) {
            return
        }
        debounce(500L) {
            // The cursor range is saved only when this field is the remembered caption, so a later
            // bindTextItem can restore it.
            if (view.captionFocusInfo?.editText == editText) {
                view.captionFocusInfo?.selectionStart = editText.selectionStart
                view.captionFocusInfo?.selectionEnd = editText.selectionEnd
            }
            view.subTemplate = view.subTemplate?.copy(textObjects = view.subTemplate?.textObjects?.map {
                // Every object sharing the groupId is updated, and two null groupIds also match.
                // textContentEdit marks these objects as edited.
                if (it.groupId == textObject.groupId) {
                    it.copy(txt = realText, textContentEdit = true)
                } else {
                    it
                }
            })
            if (callback != null) {
                (callback::invoke)(view.subTemplate)
            }
        }
    }
}
