/*
 * Strips emoji from the caption after every text change. In multi-line mode it also pads the
 * result to five newlines through padWithNewlines. Before any rewriting it sets the fragment's
 * textChanged flag, which onBackPressed reads when deciding whether to warn about unsaved edits.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;

class MDTextEditActivityFragment$8 implements TextWatcher {
    public final MDTextEditActivityFragment fragment;
    public MDTextEditActivityFragment$8(MDTextEditActivityFragment holidayCardActivityFragment) {
        this.fragment = holidayCardActivityFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.fragment.textChanged = true;
        if (this.fragment.multiLine) {
            // Detaching the watcher before setText stops the rewrite from re-entering
            // onTextChanged. Both branches reattach it at the end.
            this.fragment.captionEditText.removeTextChangedListener(this);
            String text = this.fragment.captionEditText.getText().toString();
            String noEmoji = EmojiUtil.removeEmoji(text);
            int removedCount = text.length() - noEmoji.length();
            String padded = MDTextEditActivityFragment.padWithNewlines(noEmoji);
            // The text is replaced only when filtering or padding altered it, so plain typing
            // leaves the cursor where the editor put it.
            if (!padded.equals(text)) {
                this.fragment.captionEditText.setText(padded);
                try {
                    // Places the cursor after the inserted text, moved back by the number of
                    // removed characters, and caps it at the new length. For example, start 3,
                    // count 4 and two characters removed gives 5.
                    this.fragment.captionEditText.setSelection(Math.min(start + count - removedCount, padded.length()));
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            this.fragment.captionEditText.addTextChangedListener(this);
        } else {
            this.fragment.captionEditText.removeTextChangedListener(this);
            String text = this.fragment.captionEditText.getText().toString();
            String noEmoji = EmojiUtil.removeEmoji(text);
            int removedCount = text.length() - noEmoji.length();
            if (!noEmoji.equals(text)) {
                this.fragment.captionEditText.setText(noEmoji);
                try {
                    // Same cursor rule as the multi-line branch, capped at the length of the
                    // emoji-free text.
                    this.fragment.captionEditText.setSelection(Math.min(start + count - removedCount, noEmoji.length()));
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            this.fragment.captionEditText.addTextChangedListener(this);
        }
    }
}
