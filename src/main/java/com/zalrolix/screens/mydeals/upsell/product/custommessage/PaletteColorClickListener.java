/*
 * Serves two callback roles for a fragment. As a palette listener it passes a picked colour from a
 * ColorPaletteFragment on to its click listener. As a real-script fit listener it handles a fit
 * check result for an EditMessageFragment. Mode 0 answers the check started by a dialog save,
 * alerting when the text is too long and otherwise putting it in the editor. Any other mode
 * answers a check made with a pending font, offering to proceed with the cut text or to cancel
 * with that font.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFitChecker;
import com.zalrolix.views.ColorPaletteView;

public final class PaletteColorClickListener implements RealScriptFitChecker.RealScriptFitListener, ColorPaletteView.OnColorPaletteClickListener {
    public final int actionMode;
    /**
     * Cast to ColorPaletteFragment or to EditMessageFragment depending on the callback, so an
     * instance must only be used in the role that matches its fragment.
     */
    public final Fragment fragment;

    public PaletteColorClickListener(Fragment fragment, int i) {
        this.actionMode = i;
        this.fragment = fragment;
    }

    @Override
    public void onColorChanged(int color) {
        CustomizerMenuView.CardCustomizeClickListener listener = ((ColorPaletteFragment) this.fragment).clickListener;
        if (listener != null) {
            listener.onTextColorChanged(color);
        }
    }

    @Override
    public void onFitChecked(String text, boolean exceedsLimit) {
        int mode = this.actionMode;
        EditMessageFragment f = (EditMessageFragment) this.fragment;
        switch (mode) {
            case 0:
                f.dismissLoading();
                // Loading is dismissed first; a null, empty or placeholder result then ends the
                // call. f.textWatcher must be non-null, because its caption is read here.
                if (!TextUtils.isEmpty(text) && !text.equals(f.textWatcher.caption.getPlaceHolder())) {
                    InvalidTextWatcher watcher = f.textWatcher;
                    // When the tag's font is not a real-script font, nothing more happens.
                    if (watcher == null || watcher.isFontUsable()) {
                        if (exceedsLimit) {
                            AlertDialog dialog = (new AlertDialog.Builder(f.getActivity())).create();
                            dialog.setTitle(f.getString(R.string.whoops));
                            dialog.setMessage(f.getString(R.string.txt_enter_text_too_long));
                            // -1 is DialogInterface.BUTTON_POSITIVE; MessageDialogClickListener
                            // mode 0 handles OK with the checked text.
                            dialog.setButton(-1, f.getString(R.string.TXT_OK), new MessageDialogClickListener(f, text, 0));
                            // Show-listener mode 2 colours only the positive button, the only
                            // button on this dialog.
                            dialog.setOnShowListener(new DialogShowListener2(f, dialog, 2));
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            f.setEditorText(text);
                        }
                    }
                }
                return;
            default:
                f.dismissLoading();
                if (!TextUtils.isEmpty(text) && !text.equals(f.textWatcher.caption.getPlaceHolder())) {
                    if (exceedsLimit) {
                        InvalidTextWatcher watcher = f.textWatcher;
                        // The pending font is taken off the watcher before the dialog opens and,
                        // together with the editor's current text, goes to the Cancel listener.
                        WDFont pendingFont = watcher.pendingFont;
                        watcher.pendingFont = null;
                        String pendingText = watcher.editText.getText().toString();
                        AlertDialog dialog = (new AlertDialog.Builder(f.getActivity())).create();
                        dialog.setTitle(f.getString(R.string.whoops));
                        dialog.setMessage(f.getString(R.string.txt_input_text_cut_message));
                        dialog.setButton(-1, f.getString(R.string.TXT_PROCEED), new MessageDialogClickListener(f, text, 1));
                        // -2 is DialogInterface.BUTTON_NEGATIVE; show-listener mode 5 then colours
                        // both buttons.
                        dialog.setButton(-2, f.getString(R.string.TXT_CANCEL), new FontSelectClickListener(f, pendingFont, pendingText));
                        dialog.setOnShowListener(new DialogShowListener2(f, dialog, 5));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        f.textWatcher.pendingFont = null;
                        // Text fits: one trailing newline is trimmed before the text goes into the
                        // editor, and the cursor moves to the end.
                        f.editText.setText(InvalidTextWatcher.trimTrailingNewline(text));
                        f.editText.setSelection(f.editText.getText().length());
                    }

                    // Set in both branches, so the checked text counts as fitting even while the
                    // proceed-or-cancel dialog is still open.
                    f.textWatcher.tagText.fitsInput = true;
                    f.textWatcher.tagText.text = text;
                }
                return;
        }
    }
}
