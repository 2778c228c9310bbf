/*
 * Finishes the holiday card editor with result code 1 and an isPhotoReplaced extra copied from the
 * editor fragment's editingDone flag. The Save button posts it after saving, and it matches the
 * result built when back is pressed with no pending changes.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.Intent;

class MDHoliayCardEditorActivity$1 implements Runnable {
    public final MDHoliayCardEditorActivity activity;

    public MDHoliayCardEditorActivity$1(MDHoliayCardEditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        MDHoliayCardEditorActivity mDHoliayCardEditorActivity = this.activity;
        intent.putExtra("isPhotoReplaced", mDHoliayCardEditorActivity.editorFragment.editingDone);
        MDHoliayCardEditorActivity mDHoliayCardEditorActivity2 = this.activity;
        mDHoliayCardEditorActivity2.setResult(1, intent);
        MDHoliayCardEditorActivity mDHoliayCardEditorActivity3 = this.activity;
        mDHoliayCardEditorActivity3.finish();
    }
}
