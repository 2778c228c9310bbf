/*
 * Puts a chosen text into the fragment's editor, then runs a real-script fit check of that text on
 * the caption's render view, with the fragment's shared mode-0 PaletteColorClickListener as
 * callback.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;

import com.zalrolix.handwriting.renderlibrary.view.RSTextView;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFitChecker;

public final class DialogSaveClickListener implements DialogInterface.OnClickListener {

    public final EditMessageFragment fragment;
    public final String text;
    public final boolean forceSave;
    /**
     * Stored as the fragment's pending-finish flag, while forceSave becomes the pending-save flag.
     */
    public final boolean forceRefresh;

    public DialogSaveClickListener(EditMessageFragment fragment, String text, boolean forceSave, boolean forceRefresh) {
        this.fragment = fragment;
        this.text = text;
        this.forceSave = forceSave;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Writes the text, shows the loading state and stores both flags before the fit check, so
     * the mode-0 callback sees them. The listener is created once and reused.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditMessageFragment f = this.fragment;
        f.editText.setText(this.text);
        f.editText.setSelection(f.editText.getText().length());
        f.showLoading();

        RSTextView rs = f.textWatcher.captionView.getRsTextView();
        // Read back from the editor after setText, so the check sees what the editor holds,
        // including any change made while the text was being set.
        String capText = f.editText.getText().toString();
        f.setPendingSave(this.forceSave);
        f.setPendingFinish(this.forceRefresh);

        if (null == f.fitCheckCallback) {
            f.fitCheckCallback = new PaletteColorClickListener(f, 0);
        }

        RealScriptFitChecker.checkContentIfOk(rs, capText, f.fitCheckCallback);
    }
}
