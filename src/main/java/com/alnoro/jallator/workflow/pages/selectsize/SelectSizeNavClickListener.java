/*
 * Handles the clicks of the info, previous, next and quantity buttons on the select-size screen,
 * and the type picks the action. Type 0 opens a product info dialog only when the network check
 * passes. Types 1 and 2 step the pager back or forward by one page within the bounds of the cart,
 * then refresh the navigation buttons. Type 3 and the default type both open the quantity picker
 * for "3.5x4".
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

import com.alnoro.jallator.helper.NetworkHelper;
import com.alnoro.jallator.workflow.pages.home.OverlayStyleProductInfoDialog;

public final class SelectSizeNavClickListener implements View.OnClickListener {
    public final SelectSizeActivity activity;
    public final int type;

    public SelectSizeNavClickListener(SelectSizeActivity act, int type) {
        this.type = type;
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                SelectSizeActivity selfOnCreate = this.activity;
                if (NetworkHelper.checkNetworkAvailableAndAlert(selfOnCreate)) {
                    new OverlayStyleProductInfoDialog(selfOnCreate, 1).show();
                    return;
                }
                return;
            case 1:
                SelectSizeActivity self = this.activity;
                // The pager only moves back from index 1 or above; at index 0 nothing moves, but
                // the buttons are still refreshed.
                if (self.currentIndex > 0) {
                    self.pager.setCurrentItem(self.currentIndex - 1);
                }
                self.updateNavButtons();
                return;
            case 2:
                SelectSizeActivity selfNext = this.activity;
                // The pager only moves forward below the last index; with 3 cart items, index 2 is
                // the last, so clicking next there only refreshes the buttons.
                if (selfNext.currentIndex < SelectSizeActivity.getCartItems().size() - 1) {
                    selfNext.pager.setCurrentItem(selfNext.currentIndex + 1);
                }
                selfNext.updateNavButtons();
                return;
            case 3:
                SelectSizeActivity selfDoShowPicker = this.activity;
                selfDoShowPicker.showQuantityPicker("3.5x4");
                return;
            default:
                SelectSizeActivity selfDoShowPicker2 = this.activity;
                // Same action as type 3.
                selfDoShowPicker2.showQuantityPicker("3.5x4");
                return;
        }
    }
}
