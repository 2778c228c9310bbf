/*
 * Handles the two buttons of the back-printing upsell dialog. Action type 0 reports acceptance and
 * any other type reports refusal. Each tap logs its tracking event, passes true or false to the
 * dialog's callback, and closes the dialog only when its enabled flag is set.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;

public final class ShoppingItemClickListener implements View.OnClickListener {
    /**
     * 0 selects the add-to-order branch; every other value, including negatives, falls into the
     * no-thanks branch.
     */
    public final int actionType;
    public final ShoppingItemDialog dialog;

    public ShoppingItemClickListener(ShoppingItemDialog shoppingItemDialog, int actionType) {
        this.actionType = actionType;
        this.dialog = shoppingItemDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionType;
        ShoppingItemDialog shoppingItemDialog = this.dialog;
        switch (i) {
            case 0:
                int defaultValue = ShoppingItemDialog.DEFAULT_VALUE;
                TrackRepository.getInstance().getClass();
                // Here the event is logged before the callback runs, while the refusal branch
                // below calls the callback first.
                TrackRepository.trackEventWithOptions("upgrade_back_printing_po_add_to_order", null, null, null);
                shoppingItemDialog.callBack.onToggled(true);
                // When enabled is false the dialog stays on screen after the callback has run.
                if (shoppingItemDialog.enabled) {
                    shoppingItemDialog.dismiss();
                    return;
                }
                return;
            default:
                shoppingItemDialog.callBack.onToggled(false);
                TrackRepository.getInstance().getClass();
                TrackRepository.trackEventWithOptions("upgrade_back_printing_po_no_thanks", null, null, null);
                if (shoppingItemDialog.enabled) {
                    shoppingItemDialog.dismiss();
                    return;
                }
                return;
        }
    }
}
