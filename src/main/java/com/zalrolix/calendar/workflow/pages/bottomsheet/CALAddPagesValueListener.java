/*
 * Copies a picker's new value into the CALAddPagesDialog that owns it, so that photoWillSelect
 * checks against the quantity the picker shows.
 */
package com.zalrolix.calendar.workflow.pages.bottomsheet;

import android.widget.NumberPicker;

public final class CALAddPagesValueListener implements NumberPicker.OnValueChangeListener {
    public static final int VALUE_QUANTITY = 1;
    public static final int VALUE_INDEX = 0;

    public final CALAddPagesDialog dialog;
    public final int mode;

    public CALAddPagesValueListener(CALAddPagesDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // VALUE_INDEX writes pageIndex, while VALUE_QUANTITY and any other mode write quantity.
        switch (mode) {
            case VALUE_INDEX:
                dialog.pageIndex = newVal;
                break;
            default:
                dialog.quantity = newVal;
                break;
        }
    }
}
