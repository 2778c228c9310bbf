package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;

/**
 * Handle text dialog clicking
 *
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Modes: 0 selects the first tab; 1 drops the pending edit and finishes; 2 restores the
     * pending edit. Mode 3 is OK on the too-long alert, mode 4 is Cancel on the font-cut alert,
     * and others dismiss the target dialog.
     */
    public final int actionMode;
    public final Object target;

    public DialogActionClickListener(Object target, int i) {
        this.actionMode = i;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.actionMode;
        Object obj = this.target;

        switch (mode) {
            case 0:
                ((EditMessageFragment) obj).customizerMenuView.selectFirstTab();
                return;
            case 1:
                EditMessageFragment f = (EditMessageFragment) obj;
                // The original caption is dropped first: the edited one is saved and finishes.
                f.setOriginalCaption(null);
                dialog.cancel();
                f.saveMessage(true);
                return;
            case 2:
                EditMessageFragment f2 = (EditMessageFragment) obj;
                if (null != f2.getOriginalCaption()) {
                    // Copies the original text, font and colour back into the first caption. On an
                    // exception it is logged and the original caption is kept.
                    try {
                        ((DynamicCaption) f2.getDynamicItem().captions.get(0)).setStr(f2.getOriginalCaption().getStr());
                        ((DynamicCaption) f2.getDynamicItem().captions.get(0)).setFont(f2.getOriginalCaption().getFont());
                        ((DynamicCaption) f2.getDynamicItem().captions.get(0)).setColor(f2.getOriginalCaption().getColor());
                        f2.setOriginalCaption(null);
                    } catch (Exception x) {
                        LoggerUtil.logException("exception:", x);
                    }
                }
                dialog.cancel();
                ((MDUpsellTemplateActivity) f2.getActivity()).showViewPagerForType();
                return;
            case 3:
                EditMessageFragment f3 = (EditMessageFragment) obj;
                dialog.cancel();

                // A pending font cut has already written its text back.
                if (f3.textWatcher != null && f3.textWatcher.fontCutPending) {
                    // Nothing to restore while a font cut is pending.
                } else {
                    if (f3.textWatcher != null) {
                        // Detached so setText does not re-run the fit check and reopen the alert.
                        f3.textWatcher.editText.removeTextChangedListener(f3.textWatcher);
                        f3.textWatcher.tagText.text = InvalidTextWatcher.trimTrailingNewline(f3.textWatcher.tagText.text);
                        f3.editText.setText(f3.textWatcher.tagText.text);
                        f3.editText.setSelection(f3.editText.getText().length());
                        f3.editText.addTextChangedListener(f3.textWatcher);
                        f3.textWatcher.tagText.fitsInput = true;
                    }
                }
                return;
            case 4:
                EditMessageFragment f4 = (EditMessageFragment) obj;
                WDFont fontToRestore = f4.textWatcher.pendingFont;

                // Reselects the pending font in both the menu and its listener, then clears the
                // font-cut state.
                if (fontToRestore != null) {
                   f4.customizerMenuView.setTextFont(fontToRestore.fontFamily);
                   f4.customizerMenuView.getCustomizerClickListener().onFontSelected(f4.textWatcher.pendingFont);
                }
                f4.textWatcher.fontCutPending = false;
                f4.textWatcher.pendingFont = null;
                return;
            default:
                ((AlertDialog) obj).dismiss();
                return;
        }
    }
}
