/*
 * Keeps a year-month picker dialog's arguments and title in step with its NumberPickers: kind 0
 * stores the new value under "month", any other kind under "year", and the custom title is then
 * rebuilt from createTitleView.
 */
package app.dialogs;

import android.os.BaseBundle;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.pay.ui.YearMonthPickerDialog;

public final class YearMonthChangeListener
        implements NumberPicker.OnValueChangeListener {

    public final int kind;
    public final YearMonthPickerDialog dialog;

    public YearMonthChangeListener(YearMonthPickerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        picker.requestFocus();
        YearMonthPickerDialog dialog = this.dialog;
        BaseBundle args;
        switch (kind) {
            default:
                args = dialog.getArguments();
                // With no arguments bundle the value is not stored, but the title is still rebuilt
                // below.
                if (args != null) {
                    args.putInt("year", newVal);
                }
                break;
            case 0:
                args = dialog.getArguments();
                if (args != null) {
                    args.putInt("month", newVal);
                }
                break;
        }
        AlertDialog alertDialog = dialog.dialog;
        // The title is refreshed only once the AlertDialog exists; before that, nothing is
        // redrawn.
        if (alertDialog != null) {
            alertDialog.setCustomTitle(dialog.createTitleView());
        }
    }
}
