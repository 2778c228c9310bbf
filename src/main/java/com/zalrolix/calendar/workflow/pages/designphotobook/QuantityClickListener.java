/*
 * Steps the quantity picker's value up by one for action 0, or down by one for any other action,
 * then refreshes the picker with updateButtons.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

public final class QuantityClickListener implements View.OnClickListener {
    public final int action;
    public final CalQuantityPickerView picker;

    public QuantityClickListener(CalQuantityPickerView picker, int action) {
        this.action = action;
        this.picker = picker;
    }

    @Override public final void onClick(View v) {
        switch (action) {
            case 0:
                picker.value++;
                break;
            default:
                picker.value--;
                break;
        }
        // No range check happens here. The value changes first, and updateButtons runs after every
        // click.
        picker.updateButtons();
    }
}
