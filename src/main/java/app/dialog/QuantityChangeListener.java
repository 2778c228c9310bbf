/*
 * Copies the picker's new value into the dialog's initialQuantity field each time the value
 * changes; kind 0 treats the dialog as a QuantityPickerBottomDialog, and any other kind treats it
 * as a MaskQuantityPickerDialog.
 */
package app.dialog;

import android.widget.NumberPicker;

import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskQuantityPickerDialog;
import com.zalrolix.views.dialog.BaseBottomSheetDialog;
import com.zalrolix.views.dialog.QuantityPickerBottomDialog;

public final class QuantityChangeListener implements NumberPicker.OnValueChangeListener {

    public final int kind;
    public final BaseBottomSheetDialog dialog;

    public QuantityChangeListener(BaseBottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    /**
     * oldVal is ignored, and a dialog of the other type than kind implies makes the cast throw
     * ClassCastException.
     */
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (kind) {
            default:
                ((MaskQuantityPickerDialog) dialog).initialQuantity = newVal;
                return;
            case 0:
                ((QuantityPickerBottomDialog) dialog).initialQuantity = newVal;
                return;
        }
    }
}
