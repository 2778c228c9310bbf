/*
 * Handles button presses on the edit-message dialogs, with the branch fixed by the action mode
 * given at construction. Modes 0 to 4 act on an EditMessageFragment: going back to the first
 * customizer tab, finishing a save, restoring the original caption and the type pager, resetting
 * the editor after a text-too-long alert, and passing on a font held back by a text cut. Any other
 * mode treats the target as an AlertDialog and only dismisses it.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

/**
 * Handle text dialog clicking
 *
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final int actionMode;
    /**
     * Held as Object so that one class can serve both fragment and dialog targets; a mode paired
     * with the wrong target type throws ClassCastException on click.
     */
    public final Object target;

    public DialogActionClickListener(Object target, int actionMode) {
        this.actionMode = actionMode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;

        switch (this.actionMode) {
            case 0:
                ((EditMessageFragment) target).customizerMenuView.selectFirstTab();
                return;
            case 1:
                EditMessageFragment finishingFragment = (EditMessageFragment) target;
                // The original caption is dropped first: the edited one is saved and finishes.
                finishingFragment.setOriginalCaption(null);
                dialog.cancel();
                finishingFragment.saveMessage(true);
                return;
            case 2:
                EditMessageFragment restoringFragment = (EditMessageFragment) target;
                if (null != restoringFragment.getOriginalCaption()) {
                    // Copies the original text, font and colour back into the first caption. On an
                    // exception it is logged and the original caption is kept.
                    try {
                        // Only the first caption of the dynamic item is restored. If the copy
                        // fails part-way, the fields already copied stay changed.
                        restoringFragment.getDynamicItem().captions.get(0).setStr(restoringFragment.getOriginalCaption().getStr());
                        restoringFragment.getDynamicItem().captions.get(0).setFont(restoringFragment.getOriginalCaption().getFont());
                        restoringFragment.getDynamicItem().captions.get(0).setColor(restoringFragment.getOriginalCaption().getColor());
                        restoringFragment.setOriginalCaption(null);
                    } catch (Exception x) {
                        LoggerUtil.logException("exception:", x);
                    }
                }
                dialog.cancel();
                ((MDUpsellTemplateActivity) restoringFragment.getActivity()).showViewPagerForType();
                return;
            case 3:
                EditMessageFragment alertFragment = (EditMessageFragment) target;
                dialog.cancel();

                if (alertFragment.textWatcher != null && alertFragment.textWatcher.fontCutPending) {
                    // Nothing to restore while a font cut is pending.
                } else {
                    if (alertFragment.textWatcher != null) {
                        // The watcher is detached while the editor text is rewritten, so setText
                        // does not run afterTextChanged and open the alert again; it is attached
                        // again afterwards. Example: a stored "Hi\n" is written back as "Hi" with
                        // the cursor at the end.
                        alertFragment.textWatcher.editText.removeTextChangedListener(alertFragment.textWatcher);
                        alertFragment.textWatcher.tagText.text = InvalidTextWatcher.trimTrailingNewline(alertFragment.textWatcher.tagText.text);
                        alertFragment.editText.setText(alertFragment.textWatcher.tagText.text);
                        alertFragment.editText.setSelection(alertFragment.editText.getText().length());
                        alertFragment.editText.addTextChangedListener(alertFragment.textWatcher);
                        // Marks the stored text as fitting now that the editor shows exactly that
                        // text.
                        alertFragment.textWatcher.tagText.fitsInput = true;
                    }
                }
                return;
            case 4:
                EditMessageFragment fontCutFragment = (EditMessageFragment) target;
                // The watcher is read without a null check, so the fragment's textWatcher must
                // exist for mode 4.
                WDFont fontToRestore = fontCutFragment.textWatcher.pendingFont;

                if (fontToRestore != null) {
                   fontCutFragment.customizerMenuView.setTextFont(fontToRestore.fontFamily);
                   // Passes the held font to the menu and then to its click listener's
                   // onFontSelected, the same way a new font pick is reported.
                   fontCutFragment.customizerMenuView.getCustomizerClickListener().onFontSelected(fontCutFragment.textWatcher.pendingFont);
                }
                // Cleared whether or not a font was held, so a later cancel has nothing left to
                // pass on.
                fontCutFragment.textWatcher.fontCutPending = false;
                fontCutFragment.textWatcher.pendingFont = null;
                return;
            default:
                ((AlertDialog) target).dismiss();
                return;
        }
    }
}
