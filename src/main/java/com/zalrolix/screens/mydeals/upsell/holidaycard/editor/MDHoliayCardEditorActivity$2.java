/*
 * Save button of the unsaved-changes dialog: it writes the current edit into the cart item, clears
 * the pending-changes flag, then posts the finish action to the activity's handler.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.DialogInterface;

class MDHoliayCardEditorActivity$2 implements DialogInterface.OnClickListener {
    public final MDHoliayCardEditorActivity activity;
    public final Runnable finishAction;

    public MDHoliayCardEditorActivity$2(MDHoliayCardEditorActivity editorActivity, Runnable runnable) {
        this.activity = editorActivity;
        this.finishAction = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MDHoliayCardEditorActivity mDHoliayCardEditorActivity = this.activity;
        mDHoliayCardEditorActivity.saveEditInfo();
        MDHoliayCardEditorActivity mDHoliayCardEditorActivity2 = this.activity;
        mDHoliayCardEditorActivity2.hasUnsavedChanges = false;
        // The finish is posted rather than run here, and only when the handler exists; without one
        // the activity stays open.
        if (this.activity.handler != null) {
            this.activity.handler.post(this.finishAction);
        }
    }
}
