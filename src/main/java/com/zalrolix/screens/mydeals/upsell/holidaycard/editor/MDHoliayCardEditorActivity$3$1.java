/*
 * Discard path of the unsaved-changes dialog, run from the activity's handler. It finds the cart
 * item if needed and writes back the photo item, edit info and face result the activity read in
 * onCreate. Then it finishes without setting a result.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

class MDHoliayCardEditorActivity$3$1 implements Runnable {
    public final MDHoliayCardEditorActivity$3 parent;

    public MDHoliayCardEditorActivity$3$1(MDHoliayCardEditorActivity$3 listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        // The lookup by template ID is retried when onCreate found no item.
        if (this.parent.activity.cardItem == null) {
            MDHoliayCardEditorActivity mDHoliayCardEditorActivity = this.parent.activity;
            mDHoliayCardEditorActivity.cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.parent.activity.templateId);
        }
        if (this.parent.activity.cardItem != null) {
            // Each value is written only if non-null, so a value that was never captured leaves
            // the item's current one in place.
            if (this.parent.activity.photoItem != null) {
                this.parent.activity.cardItem.setPhotoItem(this.parent.activity.photoItem);
            }
            if (this.parent.activity.editInfo != null) {
                this.parent.activity.cardItem.setEditInfo(this.parent.activity.editInfo);
            }
            if (this.parent.activity.faceResult != null) {
                this.parent.activity.cardItem.setFaceResult(this.parent.activity.faceResult);
            }
        }
        // Finishing happens even when no cart item was found.
        MDHoliayCardEditorActivity mDHoliayCardEditorActivity3 = this.parent.activity;
        mDHoliayCardEditorActivity3.finish();
    }
}
