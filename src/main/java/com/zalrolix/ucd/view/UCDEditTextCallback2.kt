/*
 * Handles two-argument events from UCDEditTextView, with caseIndex choosing the branch. Cases 0 to
 * 2 receive a view and the typed text for font size, spacing or line height. Non-empty text is
 * applied at position 0 together with the text. Empty text re-applies the spinner's current
 * selection without text and then refreshes that spinner's adapter. Every other index removes the
 * AI message option at the given position, shows the magic-message entry again once no real
 * message remains, and moves the message counter.
 */
package com.zalrolix.ucd.view

import android.view.View
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage

// Shared two-argument callback for UCDEditTextView: custom font size, spacing and line height
// input (cases 0-2) and removal of an AI message option (other cases).
class UCDEditTextCallback2(
    val editTextView: UCDEditTextView,
    val caseIndex: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // The View is only cast; its value is never used.
                first as View
                val editTextContent = second as String
                editTextView.headerEditText = null
                // For example, typing "14" calls onFontSizeSelected(0, "14"). Clearing the field
                // to "" calls it with spinnerFontSize.selectedItemPosition and null instead.
                if (editTextContent.length > 0) {
                    editTextView.onFontSizeSelected(0, editTextContent)
                } else {
                    editTextView.onFontSizeSelected(
                        editTextView.binding.spinnerFontSize.selectedItemPosition,
                        null as String?
                    )
                    // The adapter is refreshed only when falling back to the spinner position, and
                    // it is skipped if fontSizeAdapter is null.
                    editTextView.fontSizeAdapter?.notifyDataSetChanged()
                }
                return Unit
            }

            1 -> {
                first as View
                val editTextContent = second as String
                editTextView.headerEditText = null
                if (editTextContent.length > 0) {
                    editTextView.onSpacingSelected(0, editTextContent)
                } else {
                    editTextView.onSpacingSelected(
                        editTextView.binding.spinnerSpacing.selectedItemPosition,
                        null as String?
                    )
                    editTextView.spacingAdapter?.notifyDataSetChanged()
                }
                return Unit
            }

            2 -> {
                first as View
                val editTextContent = second as String
                editTextView.headerEditText = null
                if (editTextContent.length > 0) {
                    editTextView.onLineHeightSelected(0, editTextContent)
                } else {
                    editTextView.onLineHeightSelected(
                        editTextView.binding.spinnerLineHeight.selectedItemPosition,
                        null as String?
                    )
                    editTextView.lineHeightAdapter?.notifyDataSetChanged()
                }
                return Unit
            }

            else -> {
                val message = first as ChatGPTMessage
                val messagePosition = second as Int

                editTextView.aiMessageTextOptionAdapter.run {
                    // removeAt throws IndexOutOfBoundsException for a position outside messages.
                    // notifyItemRemoved must use the same position so that the shown rows match
                    // the list.
                    messages.removeAt(messagePosition)
                    notifyItemRemoved(messagePosition)
                }
                val textEditBinding = editTextView.binding
                val adapter = editTextView.aiMessageTextOptionAdapter
                // The count is read after the removal, so it is the number of options that remain.
                val messageCount = adapter.messages.size
                // No real message left: show the "write magic message" entry again
                if (messageCount == 0 || (messageCount == 1 && adapter.messages.indexOf(adapter.placeholderMessage) != -1)) {
                    textEditBinding.ucdMagicMessage.run {
                        flMagic.setVisibility(View.VISIBLE)
                        tvMessage.setVisibility(View.VISIBLE)
                        inputTitleLayout.setVisibility(View.GONE)

                        tvMagic.text =
                            editTextView.getResources().getString(R.string.writeMagicMessage)

                        // getDrawable may return null, and ?.run then skips the icon. The bounds
                        // are set first because setCompoundDrawables draws the drawable using the
                        // bounds it already has.
                        editTextView.getResources().getDrawable(R.drawable.icon_magic_message)
                            ?.run {
                                setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight())
                                tvMagic.setCompoundDrawables(this, null, null, null)
                            }

                        editTextView.updateSelectedMessage()
                        // If the only message is removed, position 0 equals the new count of 0, so
                        // updateMessageCounter receives -1.
                        editTextView.updateMessageCounter(if (messagePosition == messageCount) messagePosition - 1 else messagePosition)
                    }
                } else {
                    // For example, removing position 2 of three messages leaves a count of 2,
                    // which equals the position, so the counter moves to 1. Removing position 0
                    // passes 0.
                    editTextView.updateMessageCounter(if (messagePosition == messageCount) messagePosition - 1 else messagePosition)
                }
                return Unit
            }
        }
    }
}
