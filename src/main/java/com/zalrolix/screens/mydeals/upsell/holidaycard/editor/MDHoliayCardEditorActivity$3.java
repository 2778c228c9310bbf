/*
 * Don't Save button of the unsaved-changes dialog: it posts the discard-and-finish work to the
 * activity's handler, and does nothing while the handler is null.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.DialogInterface;

class MDHoliayCardEditorActivity$3 implements DialogInterface.OnClickListener {
    public final MDHoliayCardEditorActivity activity;

    public MDHoliayCardEditorActivity$3(MDHoliayCardEditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.handler != null) {
            this.activity.handler.post(new MDHoliayCardEditorActivity$3$1(this));
        }
    }
}
