/*
 * Watches the message edit text and, after each change, fits the typed text to the caption slot
 * and draws the result in the caption view. It removes the slot placeholder once the user types
 * next to it. It cuts the input to the slot's character limit or to what the font size calculator
 * fits, and records the outcome in tagText. When the input doesn't fit, it shows an alert that is
 * kept on the fragment, whose buttons hand off to DialogActionClickListener modes 3 and 4. Its
 * fields are set from outside and shared with the fragment and the dialog listeners.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.views.pcuview.PCUTextView;

public class InvalidTextWatcher implements TextWatcher {

    public EditText editText;
    public RichCaptionSlot slot;
    public PCUTextView captionView;
    /**
     * Result of the latest check: text holds the accepted text and fitsInput tells whether all of
     * the input was kept. Both are reset at the start of every afterTextChanged.
     */
    public TAG_TEXT tagText;

    /**
     * Set after the placeholder is first stripped and never cleared here, so each watcher strips
     * the placeholder at most once.
     */
    public boolean textReplaced;

    public DynamicCaption caption;

    public EditMessageFragment fragment;

    /**
     * Set outside this class when a font change may cut the text. It changes the alert's message
     * and adds a Cancel button, and it is cleared here once the input fits.
     */
    public boolean fontCutPending;
    /**
     * The font that DialogActionClickListener mode 4 passes on when the user cancels a font cut.
     */
    public WDFont pendingFont;
    public ForegroundColorSpan highlightSpan;

    /**
     * Removes one trailing "\n", if present. Returns the text unchanged if it
     * is empty or doesn't end with "\n".
     */
    public static String trimTrailingNewline(String text) {
        if (!TextUtils.isEmpty(text) && text.endsWith("\n")) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // Whether the tag's font is set and is a real-script font.
    public final boolean isFontUsable() {
        return tagText.font != null && tagText.font.isRealScript();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = this.editText;
        RichCaptionSlot slot = this.slot;
        PCUTextView captionView = this.captionView;
        TAG_TEXT tagText = this.tagText;

        // Starts as the raw input and is replaced by the case-adjusted text in the main branch;
        // this is the string that gets truncated.
        String slotTextNoFont = editable.toString();

        DynamicCaption caption = this.caption;

        // detect placeholder and erase it
        if (!caption.isLocalEdited() && !TextUtils.isEmpty(slot.placeHolder)) {
            if (editable.toString().contains(slot.placeHolder)) {
                // if user enter normal char, then erase placeholder char
                if (!editable.toString().equals(slot.placeHolder) && !textReplaced != false) {
                    String newText = editable.toString().replace(slot.placeHolder, "");
                    // The local editable is replaced as well, so the emptiness check below sees
                    // the stripped text.
                    editable = Editable.Factory.getInstance().newEditable(newText);

                    // block listener
                    editText.removeTextChangedListener(this);

                    // update text and reselect
                    editText.setText(newText);
                    editText.setSelection(newText.length());

                    editText.addTextChangedListener(this);
                    textReplaced = true;
                }
            }
        }

        int maxCount = slot.maxCount;
        // Reset before every check, so an empty input leaves text empty and fitsInput true, and no
        // alert is shown.
        tagText.fitsInput = true;
        tagText.text = "";

        isFontUsable();
        // Lay out with the tag's font unless it is missing or a real-script font;
        // otherwise use the caption view's font.
        WDFont fontForCheck = tagText.font != null && !tagText.font.isRealScript()
                ? tagText.font : captionView.getCaptionView().getWdFont();

        MDTextFontSizeCalculator.TextFontParam textFontParam = null;
        if (!TextUtils.isEmpty(editable.toString())) {
            if (captionView.getCaptionView() != null) {
                // When the editor is empty but the caption has a placeholder, the sizing is done
                // for the placeholder text.
                if (TextUtils.isEmpty(editText.getText()) && !TextUtils.isEmpty(caption.getPlaceHolder())) {
                    textFontParam = captionView.getCaptionView().calculateFontParam(caption, caption.getPlaceHolder(), fontForCheck, true);
                } else {
                    // The caption view's text case is applied before fitting, so the limits below
                    // count the case-adjusted text.
                    slotTextNoFont = captionView.applyTextCase(slotTextNoFont);
                    textFontParam = captionView.getCaptionView().calculateFontParam(caption, slotTextNoFont, fontForCheck, true);
                }
            }

            String acceptedText = null;
            // A positive maxCount is a character limit. Zero or less uses the calculator's fitted
            // text, which is null when there is no caption view. Example: maxCount 5 with "Hello
            // world" keeps "Hello".
            if (maxCount > 0) {
                // slot limits by character count, so truncate typed input.
                if (slotTextNoFont.length() > maxCount) {
                    acceptedText = slotTextNoFont.substring(0, maxCount);
                } else {
                    acceptedText = slotTextNoFont;
                }
            } else {
                // Accept the text the font size calculator fitted.
                acceptedText = textFontParam != null ? textFontParam.text : null;
            }

            if (!TextUtils.isEmpty(acceptedText)) {
                if (!slotTextNoFont.equals(acceptedText)) {
                    // Relies on acceptedText being a strict prefix of the input, so added is the
                    // dropped tail, is non-empty, and fitsInput ends false unless its only char
                    // completes an emoji. Example: "Hello world" fitted to "Hello" gives added
                    // " world".
                    String added = slotTextNoFont.substring(acceptedText.length());
                    // Handle splitting of emoji.
                    char nextChar = added.charAt(0);
                    char prevChar = acceptedText.charAt(acceptedText.length() - 1);
                    // Joins the last kept char and the first dropped char; if together they form
                    // one emoji, the dropped char is kept so the emoji is not split.
                    String combined = String.valueOf(new char[]{prevChar, nextChar});
                    if (EmojiUtil.isEmojiString(combined)) {
                        acceptedText = acceptedText + nextChar;
                        added = added.substring(1);
                    }
                    tagText.fitsInput = added.length() <= 0;
                    tagText.text = acceptedText;
                } else {
                    // Text kept whole can still be truncated by the calculator in a multi-line
                    // slot, and that counts as not fitting.
                    if (slot.isMultiLine() && textFontParam.truncated) {
                        tagText.fitsInput = false;
                    } else {
                        tagText.fitsInput = true;
                    }
                    tagText.text = slotTextNoFont;
                }
            } else if (!TextUtils.isEmpty(slotTextNoFont)) {
                tagText.fitsInput = false;
            }
        }

        if (!tagText.fitsInput) {
            EditMessageFragment f = fragment;
            if (f != null) {

                // The alert is created once and kept on the fragment. The isShowing check below
                // stops repeated edits from setting up and showing it again while it is open.
                if (null == f.alertDialog) {
                    f.alertDialog = new AlertDialog.Builder(f.getContext()).create();
                }

                if (!f.alertDialog.isShowing()) {
                    f.alertDialog.setTitle(R.string.whoops);
                    // Tell whether a font switch or the typed text caused the cut.
                    if (f.textWatcher != null && f.textWatcher.fontCutPending) {
                        f.alertDialog.setMessage(f.getString(R.string.text_cut_for_new_font));
                    } else {
                        f.alertDialog.setMessage(f.getString(R.string.txt_enter_text_too_long));
                    }
                    // OK runs DialogActionClickListener mode 3, which resets the editor to the
                    // accepted text unless a font cut is pending.
                    f.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, f.getString(R.string.TXT_OK), new DialogActionClickListener(f, 3));

                    // Add Undo Button
                    InvalidTextWatcher watcher = f.textWatcher;
                    if (watcher != null) {
                        boolean cutPending = watcher.fontCutPending;
                        if (cutPending) {
                            if (cutPending) {
                                // Clears the pending cut and writes the accepted text into the
                                // editor while this watcher is still attached, so setText runs
                                // afterTextChanged again on that text.
                                watcher.fontCutPending = false;
                                watcher.pendingFont = null;
                                TAG_TEXT watcherText = watcher.tagText;
                                watcherText.text = trimTrailingNewline(watcherText.text);
                                f.editText.setText(f.textWatcher.tagText.text);
                                f.editText.setSelection(f.editText.getText().length());
                            } else {
                                watcher.editText.removeTextChangedListener(watcher);
                                TAG_TEXT watcherText = f.textWatcher.tagText;
                                watcherText.text = trimTrailingNewline(watcherText.text);
                                f.editText.setText(f.textWatcher.tagText.text);
                                f.editText.setSelection(f.editText.getText().length());
                                f.editText.addTextChangedListener(f.textWatcher);
                                f.textWatcher.tagText.fitsInput = true;
                            }
                            // Cancel runs DialogActionClickListener mode 4, which passes on the
                            // watcher's pendingFont if one is still set and then clears the cut
                            // state.
                            f.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, f.getString(R.string.TXT_CANCEL), new DialogActionClickListener(f, 4));
                        }
                    }

                    // Neither back nor an outside touch closes the alert, so it ends only through
                    // its buttons.
                    f.alertDialog.setCancelable(false);
                    f.alertDialog.setCanceledOnTouchOutside(false);
                    f.alertDialog.setOnDismissListener(new DialogDismissListener(f));
                    f.alertDialog.setOnShowListener(new DialogShowListener(f));
                    f.alertDialog.show();
                }
            }
        } else {
            // Input fits: clear the font-cut state.
            fontCutPending = false;
        }

        // An empty editor shows the caption's placeholder. Otherwise the accepted text, not the
        // raw input, is drawn, so cut-off text never reaches the caption view.
        if (TextUtils.isEmpty(editText.getText()) && !TextUtils.isEmpty(caption.getPlaceHolder())) {
            captionView.applyTextWithParam(caption.getPlaceHolder(), textFontParam);
        } else {
            captionView.applyTextWithParam(tagText.text, textFontParam);
        }

        // Underlined slots keep the edit text's own size; all other slots follow the fitted font
        // size, given in pixels.
        if (!slot.isUnderlined && textFontParam != null && textFontParam.fontSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
        }

        if (textFontParam != null && captionView.getCaptionView().getWdFont() != null) {
            if (fragment != null)
                fragment.applyLineSpacing(caption, captionView.getCaptionView().getWdFont(), slot);
            // Letter spacing comes from the caption view's font at the caption's absolute line
            // height, so the editor spaces letters like the drawn caption.
            float letterSpacing = captionView.getCaptionView().getWdFont().getLetterSpacing(caption.getAbsoluteLineHeight());
            editText.setLetterSpacing(letterSpacing);
        }

    }

    /**
     * Mutable record of the caption text state, shared by the watcher, the fragment and the dialog
     * listeners.
     */
    public static class TAG_TEXT {
        public WDFont font;
        public String text;
        public String lastText;
        public String color;
        public boolean fitsInput;
        /** Set once the text was put in by the user (or restored as theirs) rather than the slot's default. */
        public boolean userEdited;
    }

}
