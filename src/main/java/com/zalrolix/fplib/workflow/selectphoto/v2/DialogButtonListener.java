/*
 * Routes dialog button clicks to one of four static handlers, chosen by the kind fixed at
 * construction, and passes the dialog and clicked button index through unchanged.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.content.DialogInterface;

/**
 * Dialog button listener that forwards the click to the handler chosen by {@code kind}.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0 -> BaseSelectPhotoView$selectAllClicked$1.dismissDialog(dialogInterface, i);
            case 1 -> BaseSelectPhotoView.onAlreadySelectedDialogClick(dialogInterface, i);
            case 2 -> BaseSelectPhotoView.onAlreadySelectedAcknowledged(dialogInterface, i);
            // Any kind other than 0 to 2, negatives included, lands on the AI-pick
            // replace-selection handler.
            default -> BaseSelectPhotoView.onAiPickReplaceSelectionClick(dialogInterface, i);
        }
    }
}
